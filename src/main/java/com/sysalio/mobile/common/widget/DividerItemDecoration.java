/*
 * Draws a thin divider below each visible row of a vertical RecyclerView. getItemOffsets reserves
 * height pixels under every item, and onDraw paints a rectangle into exactly that gap, spanning
 * the list between its left and right padding.
 */
package com.sysalio.mobile.common.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysalio.mobile.R;

/**
 * One-pixel line under every row of a vertical list.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint();
    private final int height = 1;

    public DividerItemDecoration(Context context) {
        // The colour is resolved once here, and the same Paint is reused on every draw pass.
        paint.setColor(ContextCompat.getColor(context, R.color.ui_divider));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the bottom offset is set, so the line gets its own gap and never overlaps the next
        // row.
        outRect.set(0, 0, 0, height);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // Adding bottomMargin puts the line below the child's margin, which is where the
            // offset from getItemOffsets lies.
            int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
            c.drawRect(left, top, right, top + height, paint);
        }
    }
}
