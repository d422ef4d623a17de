/*
 * Lists the timbres of a device, showing each one's name with a mark on the row at
 * mSelectedPosition. Loading new data clears the selection. Callers read the chosen entry through
 * getSelectedPosition and getItem, and taps come through ClickableRecyclerAdapter.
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
import com.sysalio.mobile.device.bean.TimbreBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The timbres a device offers; one of them may be selected (by position, -1 for none).
 */
public class TimbreAdapter extends ClickableRecyclerAdapter<TimbreAdapter.TimbreHolder> {
    /**
     * Holds a private copy of the items; null input leaves the list empty.
     */
    private final List<TimbreBean.TimbreDataBean> mData = new ArrayList<>();
    private int mSelectedPosition = -1;

    public void setData(List<TimbreBean.TimbreDataBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        // Clearing the selection on new data keeps an index from the old list from marking an
        // unrelated timbre.
        mSelectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException for positions out of range. That includes the
     * -1 that getSelectedPosition returns when nothing is chosen, so callers must check first.
     */
    public TimbreBean.TimbreDataBean getItem(int position) {
        return mData.get(position);
    }

    public int getSelectedPosition() {
        return mSelectedPosition;
    }

    public void setSelectedPosition(int position) {
        // Rebinding every row clears the old mark and shows the new one.
        mSelectedPosition = position;
        notifyDataSetChanged();
    }

    @Override
    public TimbreHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Shares the device_item_option layout, and its view ids, with DelayOptionAdapter.
        return new TimbreHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.device_item_option, parent, false));
    }

    @Override
    public void onBindViewHolder(TimbreHolder holder, int position) {
        holder.tvName.setText(mData.get(position).getName());
        holder.ivSelected.setVisibility(position == mSelectedPosition ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class TimbreHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final ImageView ivSelected;

        TimbreHolder(View itemView) {
            super(itemView);
            tvName = (TextView) itemView.findViewById(R.id.tv_option_name);
            ivSelected = (ImageView) itemView.findViewById(R.id.iv_option_selected);
        }
    }
}
