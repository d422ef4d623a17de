/*
 * Holds loop-cycle options as checkable rows and keeps each option's checked flag in its bean. The
 * selection can then be written out as a string of loop ids and read back from one.
 */
package com.sysalio.mobile.device.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.adapter.base.IViewHolder;
import com.sysalio.mobile.device.adapter.viewholder.MultiChoiceHolder;
import com.sysalio.mobile.device.bean.LoopCycleBean;

/**
 * 周期多选适配器
 */
public class MultiChoiceAdapter extends BaseListAdapter<LoopCycleBean> {

	@Override
	protected IViewHolder<LoopCycleBean> createViewHolder(int viewType) {
		return new MultiChoiceHolder();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);


	}

	/**
	 * Toggles the bean at pos and mirrors its new state on the row's checkbox, then the full
	 * refresh rebinds every row from the beans.
	 */
	public void setOnChecked(View view,int pos) {
		CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkbox);
		mList.get(pos).checked = !mList.get(pos).checked;
		checkBox.setChecked(mList.get(pos).checked);
		notifyDataSetChanged();
	}
	/**
	 * Joins the loop ids of checked beans in list order, so checked ids "1", "3" and "5" give
	 * "135"; with none checked the result is empty.
	 */
	public String getCheckedLoopCycle(){
		StringBuffer stringBuffer = new StringBuffer();
		for (LoopCycleBean loopCycleBean :mList) {
			if (loopCycleBean.checked)
				stringBuffer.append(loopCycleBean.loopId);
		}
		return stringBuffer.toString();
	}

	public void setCheckList(String LoopCycle) {
		Logger.i("sysalio","setCheckList "+LoopCycle);
		for (LoopCycleBean loopCycleBean :mList) {
			// Matching is by substring, so "135" checks ids "1", "3" and "5" and unchecks "2"; a
			// null argument throws NullPointerException.
			loopCycleBean.checked = LoopCycle.contains(loopCycleBean.loopId);
		}
		notifyDataSetChanged();
	}
}
