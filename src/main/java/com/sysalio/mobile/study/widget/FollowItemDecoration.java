/*
 * Leaves a band of headerHeight above each item whose section name differs from the item before
 * it, and writes that name in the band. getItemOffsets makes the room and onDraw fills it, and
 * both use startsSection on the list given to setItems. Until setItems is called the list is
 * empty, so no band appears.
 */
package com.sysalio.mobile.study.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.study.bean.PlanBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Writes the section's name above the first sentence of each section.
 */
public class FollowItemDecoration extends RecyclerView.ItemDecoration {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int headerHeight;
    private List<PlanBean.DetailBean.ListBean> items = new ArrayList<>();

    public FollowItemDecoration(Context context) {
        // 32 dp in pixels, cut to an int; at density 3 it is 96 px.
        headerHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32,
                context.getResources().getDisplayMetrics());
        // 14 sp, so the text follows the user's font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                context.getResources().getDisplayMetrics()));
        paint.setColor(ContextCompat.getColor(context, R.color.line_black));
    }

    public void setItems(List<PlanBean.DetailBean.ListBean> items) {
        // The list is kept, not copied. Adapter positions index it directly, so it must hold the
        // adapter's items in the same order.
        this.items = items;
    }

    private boolean startsSection(int position) {
        // Out-of-range positions, including the -1 RecyclerView gives a view being removed, get no
        // header.
        if (position < 0 || position >= items.size()) {
            return false;
        }
        // String.valueOf turns null into "null", so neighbouring null names count as one section.
        // For names A, A, B, positions 0 and 2 start sections.
        String name = String.valueOf(items.get(position).getSectionName());
        return position == 0 || !name.equals(String.valueOf(items.get(position - 1).getSectionName()));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Only the top is set; the other offsets stay at zero.
        outRect.top = startsSection(parent.getChildAdapterPosition(view)) ? headerHeight : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only attached children are visited, so only on-screen headers are drawn.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (startsSection(position)) {
                // With headerHeight 96, the text starts 48 px right of the child's left edge, with
                // its baseline 32 px above the child's top, inside the band.
                c.drawText(String.valueOf(items.get(position).getSectionName()), child.getLeft() + headerHeight / 2f,
                        child.getTop() - headerHeight / 3f, paint);
            }
        }
    }
}
