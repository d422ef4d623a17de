/*
 * Shows ring resources as single-choice rows whose radio buttons are set from mSelectedItem rather
 * than from the bound data.
 */
package com.sysalio.mobile.device.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.adapter.base.IViewHolder;
import com.sysalio.mobile.device.adapter.viewholder.RingListHolder;
import com.sysalio.mobile.device.bean.RingBeans;

public class RingListAdapter extends BaseListAdapter<RingBeans.ArrayResourceBean> {

	@Override
	protected IViewHolder<RingBeans.ArrayResourceBean> createViewHolder(int viewType) {

		return new RingListHolder();
	}

	/**
	 * -1 matches no position, so no radio is checked until a selection is set.
	 */
	private int mSelectedItem = -1; //当前选中的 项
	public RingListAdapter(){

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		RadioButton radioButton = (RadioButton) holder.itemView.findViewById(R.id.radio);
		 // Runs on every bind, so a recycled row drops a check it had at its previous position.
		 radioButton.setChecked(position == mSelectedItem);

	}

	public  void setSelectedItem(int pos){
		mSelectedItem = pos;
		// Rebinds every row, so the previously checked radio is cleared and only the new position
		// shows checked.
		notifyItemRangeChanged(0, getItemCount());
	}
}
