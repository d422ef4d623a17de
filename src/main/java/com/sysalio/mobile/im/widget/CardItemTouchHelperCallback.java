/*
 * The layout manager starts the swipe on touch. While the finger moves, onChildDraw turns the
 * horizontal offset into a ratio from -1 to 1 that tilts the card, moves the cards under it toward
 * the next level up, and is reported to the listener. When a swipe completes, onSwiped removes the
 * item from the list given to setDataList, refreshes the adapter, then reports the removed item
 * and its direction, and reports an empty list once it happens. The list must be the one the
 * adapter shows, since removal happens on it directly.
 */
package com.sysalio.mobile.im.widget;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.View;

import java.util.List;

/**
 * Swipes the top card of a CardLayoutManager left or right: while it moves it tilts and the cards
 * below grow into place; once swiped, its item leaves the data list.
 */
public class CardItemTouchHelperCallback<T> extends ItemTouchHelper.Callback {

    private final RecyclerView.Adapter adapter;
    private List<T> dataList;
    private OnSwipeListener<T> swipeListener;

    public CardItemTouchHelperCallback(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public void setDataList(List<T> dataList) {
        this.dataList = dataList;
    }

    public void setOnSwipedListener(OnSwipeListener<T> swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Only adapter position 0 gets swipe directions; every other card gets none.
        int swipeFlags = viewHolder.getAdapterPosition() == 0 ? ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT : 0;
        return makeMovementFlags(0, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
        // Drag flags are 0, so no move is ever accepted.
        return false;
    }

    /**
     * Swipes start from the top card's touch (CardLayoutManager), not from any item.
     */
    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Dropping the listener that started the swipe keeps this view from starting another one
        // until the layout manager sets it again on the new top card.
        viewHolder.itemView.setOnTouchListener(null);
        int position = viewHolder.getAdapterPosition();
        // Position is -1 when the holder is no longer bound; such a swipe, or one before
        // setDataList, changes nothing and notifies no one.
        if (dataList == null || position < 0 || position >= dataList.size()) {
            return;
        }
        T removed = dataList.remove(position);
        // A full refresh makes the layout manager lay out the stack again, so the next item
        // becomes position 0 and receives the top-card listener.
        adapter.notifyDataSetChanged();
        if (swipeListener != null) {
            swipeListener.onSwiped(viewHolder, removed,
                    direction == ItemTouchHelper.LEFT ? CardConfig.SWIPED_LEFT : CardConfig.SWIPED_RIGHT);
            // Checked after the swipe callback, so the listener sees the last card's swipe before
            // it is told the stack is empty.
            if (dataList.isEmpty()) {
                swipeListener.onSwipedClear();
            }
        }
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                            float dX, float dY, int actionState, boolean isCurrentlyActive) {
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
        if (actionState != ItemTouchHelper.ACTION_STATE_SWIPE) {
            return;
        }
        // The threshold is the fraction of the width the helper needs to count a swipe; on a 1000
        // px list with the default 0.5 it is 500 px, so dX 250 gives ratio 0.5, and dX -800 is
        // clamped to -1.
        float threshold = recyclerView.getWidth() * getSwipeThreshold(viewHolder);
        float ratio = threshold <= 0 ? 0 : Math.max(-1f, Math.min(1f, dX / threshold));
        viewHolder.itemView.setRotation(ratio * CardConfig.DEFAULT_ROTATE_DEGREE);
        // child 0 is the lowest card, the last child the one being swiped
        int count = recyclerView.getChildCount();
        // Stops before the last child, the card being swiped; child i sits level steps below the
        // top.
        for (int i = 0; i < count - 1; i++) {
            View child = recyclerView.getChildAt(i);
            int level = count - 1 - i;
            // At ratio 0 a card at level 2 keeps scale 1 - 2·DEFAULT_SCALE and an offset of 2
            // steps, as laid out; at ratio ±1 it reaches 1 - DEFAULT_SCALE and 1 step, where it
            // rests once it becomes level 1.
            float scale = 1 - level * CardConfig.DEFAULT_SCALE + Math.abs(ratio) * CardConfig.DEFAULT_SCALE;
            child.setScaleX(scale);
            child.setScaleY(scale);
            child.setTranslationY((level - Math.abs(ratio)) * CardLayoutManager.translateY(child));
        }
        if (swipeListener != null) {
            swipeListener.onSwiping(viewHolder, ratio,
                    ratio < 0 ? CardConfig.SWIPING_LEFT : ratio > 0 ? CardConfig.SWIPING_RIGHT : CardConfig.SWIPING_NONE);
        }
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        // Removes the tilt that onChildDraw applied once the card is released or settles.
        viewHolder.itemView.setRotation(0);
    }
}
