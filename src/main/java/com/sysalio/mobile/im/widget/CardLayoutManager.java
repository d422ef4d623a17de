/*
 * Lays out at most DEFAULT_SHOW_ITEM + 1 items, all centred on the same spot, and gives depth by
 * scaling each item down and shifting it lower according to its position. Views are added from the
 * highest position down to 0, so item 0 is added last and drawn over the rest. Only item 0 gets
 * the touch listener; its ACTION_DOWN hands the holder to the ItemTouchHelper, whose callback then
 * handles the swipe, and the refresh after a removal lays the stack out again from the new item 0.
 */
package com.sysalio.mobile.im.widget;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays the items out as a stack of cards, the first on top and each one below it a little smaller
 * and lower; touching the top card lets the ItemTouchHelper swipe it away.
 */
public class CardLayoutManager extends RecyclerView.LayoutManager {

    private final RecyclerView recyclerView;
    private final ItemTouchHelper itemTouchHelper;

    public CardLayoutManager(RecyclerView recyclerView, ItemTouchHelper itemTouchHelper) {
        this.recyclerView = recyclerView;
        this.itemTouchHelper = itemTouchHelper;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Each pass starts over: all views go to scrap and are taken back by position below, so
        // any data change shows in full.
        detachAndScrapAttachedViews(recycler);
        // One card more than DEFAULT_SHOW_ITEM is laid out, so a card is already in place under
        // the stack to grow into view while the top one is swiped.
        int shown = Math.min(getItemCount(), CardConfig.DEFAULT_SHOW_ITEM + 1);
        // the lowest card first, so the first item is drawn on top
        for (int position = shown - 1; position >= 0; position--) {
            View view = recycler.getViewForPosition(position);
            addView(view);
            measureChildWithMargins(view, 0, 0);
            int width = getDecoratedMeasuredWidth(view);
            int height = getDecoratedMeasuredHeight(view);
            // Centres the card in this layout's bounds; a card wider than the view gets a negative
            // left.
            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            layoutDecoratedWithMargins(view, left, top, left + width, top + height);
            // Position 0 keeps scale 1 and no offset; position n is n·DEFAULT_SCALE smaller and n
            // translateY steps lower, the values the swipe callback starts from at ratio 0.
            float scale = 1 - position * CardConfig.DEFAULT_SCALE;
            view.setScaleX(scale);
            view.setScaleY(scale);
            // A recycled view may still carry the tilt or offset of an earlier swipe, so both are
            // reset.
            view.setRotation(0);
            view.setTranslationX(0);
            view.setTranslationY(position * translateY(view));
            view.setOnTouchListener(position == 0 ? topCardTouchListener : null);
        }
    }

    /**
     * DEFAULT_TRANSLATE_Y is scaled by the display density to get pixels, so at density 2 each
     * level is twice DEFAULT_TRANSLATE_Y pixels lower.
     */
    static float translateY(View view) {
        return CardConfig.DEFAULT_TRANSLATE_Y * view.getResources().getDisplayMetrics().density;
    }

    private final View.OnTouchListener topCardTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // The swipe starts on the first down event because the callback turns off swipes
            // started from the item view; returning false leaves the touch to the view.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                itemTouchHelper.startSwipe(recyclerView.getChildViewHolder(v));
            }
            return false;
        }
    };
}
