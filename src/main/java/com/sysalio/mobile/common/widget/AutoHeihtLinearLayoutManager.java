/*
 * Measures a vertical list as the sum of its rows' heights. Turning auto-measure off hands
 * measuring to onMeasure, which builds and measures each item with the list's width and an
 * unbounded height, adds in the margins and padding, and returns each view to the recycler.
 */
package com.sysalio.mobile.common.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vertical layout manager whose list is as tall as all its rows together, for short lists inside
 * a scrolling page. An exact height from the parent still wins.
 */
public class AutoHeihtLinearLayoutManager extends LinearLayoutManager {

    public AutoHeihtLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public boolean isAutoMeasureEnabled() {
        // Returning false makes RecyclerView call the onMeasure override below instead of its own
        // auto-measure.
        return false;
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // The width is taken from the spec's size whatever its mode.
        int width = View.MeasureSpec.getSize(widthSpec);
        int height = getPaddingTop() + getPaddingBottom();
        int childWidthSpecBase = widthSpec;
        // Every item is built and measured on each pass, so the cost grows with the item count.
        for (int i = 0; i < state.getItemCount(); i++) {
            View view = recycler.getViewForPosition(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // Each child's width spec comes from the list's width spec, minus padding and margins,
            // and its own layout width.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(childWidthSpecBase,
                    getPaddingLeft() + getPaddingRight() + lp.leftMargin + lp.rightMargin, lp.width);
            // An unbounded height lets each row take its natural height.
            int childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            view.measure(childWidthSpec, childHeightSpec);
            // With padding 8 and 8, and rows of 40 and 60 that each have margins of 2 and 2, the
            // height is 16 + 44 + 64 = 124.
            height += view.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // Measured views go back to the recycler so layout can reuse them.
            recycler.recycleView(view);
        }
        // Only EXACTLY overrides the sum; an AT_MOST limit does not clamp it.
        if (View.MeasureSpec.getMode(heightSpec) == View.MeasureSpec.EXACTLY) {
            height = View.MeasureSpec.getSize(heightSpec);
        }
        setMeasuredDimension(width, height);
    }
}
