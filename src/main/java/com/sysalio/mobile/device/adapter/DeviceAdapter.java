/*
 * Lists the user's devices, one row per DeviceBean, showing the alias as text and an icon chosen
 * by status. refreshData replaces the whole list and redraws it. Taps arrive through
 * ClickableRecyclerAdapter with the row position.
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
import com.sysalio.mobile.device.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's devices by name; the main device (status "2") has its own icon.
 */
public class DeviceAdapter extends ClickableRecyclerAdapter<DeviceAdapter.DeviceHolder> {
    /**
     * Holds a private copy of the rows; null input leaves the list empty.
     */
    private final List<DeviceBean> mData = new ArrayList<>();

    public void refreshData(List<DeviceBean> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_device, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        DeviceBean bean = mData.get(position);
        // A null alias gives an empty label.
        holder.tvName.setText(bean.getAlias());
        // "2".equals does not throw on a null status. Any other value, including null, gets the
        // ordinary device icon.
        holder.ivIcon.setImageResource("2".equals(bean.getStatus()) ? R.drawable.icon_main_device : R.drawable.icon_device);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    static class DeviceHolder extends RecyclerView.ViewHolder {
        final ImageView ivIcon;
        final TextView tvName;

        DeviceHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.imgView_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_device_name);
        }
    }
}
