/*
 * Draws list dividers with a supplied drawable and leaves out both the divider and its spacing
 * under the last item. getItemOffsets reserves room only for items before the last, and onDraw
 * paints the divider into that room: along each child's bottom edge in vertical mode, or its right
 * edge otherwise. onDraw reads only the drawable passed to setDrawable, so it draws nothing until
 * that call.
 */
package com.sysalio.mobile.im.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A DividerItemDecoration that draws no divider after the last item.
 */
public class MyDividerItemDecoration extends DividerItemDecoration {

    private final int orientation;
    /**
     * Null until setDrawable runs; onDraw returns early while it is null.
     */
    private Drawable divider;
    /**
     * Reused for every child on each draw, so no Rect is allocated per frame.
     */
    private final Rect bounds = new Rect();

    public MyDividerItemDecoration(Context context, int orientation) {
        super(context, orientation);
        this.orientation = orientation;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        super.setDrawable(drawable);
        divider = drawable;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || parent.getLayoutManager() == null) {
            return;
        }
        // The count comes from the layout state, so last matches the items being laid out; with 5
        // items last is 4, and only the child at position 4 gets no divider.
        int last = state.getItemCount() - 1;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) >= last) {
                continue;
            }
            parent.getDecoratedBoundsWithMargins(child, bounds);
            if (orientation == VERTICAL) {
                // Adding the translation keeps the divider attached to a child that is moving in
                // an item animation; the divider fills the last intrinsic-height pixels of the
                // decorated bounds, the space that getItemOffsets reserved.
                int bottom = bounds.bottom + Math.round(child.getTranslationY());
                divider.setBounds(parent.getPaddingLeft(), bottom - divider.getIntrinsicHeight(),
                        parent.getWidth() - parent.getPaddingRight(), bottom);
            } else {
                int right = bounds.right + Math.round(child.getTranslationX());
                divider.setBounds(right - divider.getIntrinsicWidth(), parent.getPaddingTop(),
                        right, parent.getHeight() - parent.getPaddingBottom());
            }
            divider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) >= state.getItemCount() - 1) {
            // An empty rect gives the last item no extra spacing; every other item gets the offset
            // the parent class reserves.
            outRect.setEmpty();
        } else {
            super.getItemOffsets(outRect, view, parent, state);
        }
    }
}
