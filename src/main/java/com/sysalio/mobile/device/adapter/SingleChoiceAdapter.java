/*
 * Single-choice list of strings that keeps the chosen position itself and sets each row's radio
 * button from it while binding.
 */
package com.sysalio.mobile.device.adapter;

import android.support.v7.widget.RecyclerView;
import android.widget.RadioButton;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.adapter.base.IViewHolder;
import com.sysalio.mobile.device.adapter.viewholder.SingleChoiceHolder;

public class SingleChoiceAdapter extends BaseListAdapter<String> {

	@Override
	protected IViewHolder<String> createViewHolder(int viewType) {
		return new SingleChoiceHolder();
	}

	/**
	 * -1 means nothing is selected.
	 */
	private int mSelectedItem = -1; //当前选中的 项
	public SingleChoiceAdapter(){

	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		RadioButton radioButton = (RadioButton) holder.itemView.findViewById(R.id.radio);
		 // Checked only when this position equals the stored selection.
		 radioButton.setChecked(position == mSelectedItem);

	}

	public  void setSelectedItem(int pos){
		mSelectedItem = pos;
		// Selecting 2 rebinds rows 0 to the last, leaving only row 2 checked.
		notifyItemRangeChanged(0, getItemCount());
	}
}
