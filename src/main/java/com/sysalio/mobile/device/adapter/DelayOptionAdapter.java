/*
 * Shows a list of text options, one row each, with a mark visible only on the row at
 * mSelectedPosition. The data and the selection are both set from outside. Taps reach the listener
 * through ClickableRecyclerAdapter, and the caller decides whether to call setSelectedPosition.
 */
package com.sysalio.mobile.device.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ClickableRecyclerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Single-choice list of labels; the chosen row shows a mark. The choice is held by position.
 */
public class DelayOptionAdapter extends ClickableRecyclerAdapter<DelayOptionAdapter.OptionHolder> {
    /**
     * Holds its own list, so later changes to the caller's list are not shown until setData is
     * called again.
     */
    private final List<String> mData = new ArrayList<>();
    /**
     * A value of -1 matches no row, so no mark shows. setData does not reset it, so a kept
     * position marks the same index in a new list.
     */
    private int mSelectedPosition = -1;

    public void setData(List<String> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Same as setData.
     */
    public void setItems(List<String> items) {
        setData(items);
    }

    public void setSelectedPosition(int position) {
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public OptionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OptionHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_item_option, parent, false));
    }

    @Override
    public void onBindViewHolder(OptionHolder holder, int position) {
        holder.tvName.setText(mData.get(position));
        // INVISIBLE rather than GONE keeps the mark's space, so the row text does not shift when
        // the selection moves.
        holder.ivSelected.setVisibility(position == mSelectedPosition ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so they are unique but change whenever rows move.
        return position;
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class OptionHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final ImageView ivSelected;

        OptionHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_option_name);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_option_selected);
        }
    }
}
