/*
 * Binds alarm entries into list rows through AlarmListHolder and forwards user toggles of each
 * row's switch, with the row position, to a registered OnCheckedChangeListener. A fresh switch
 * listener is attached on every bind, so the position it reports is the one the row was last bound
 * to.
 */
package com.sysalio.mobile.device.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.adapter.base.IViewHolder;
import com.sysalio.mobile.device.adapter.viewholder.AlarmListHolder;
import com.sysalio.mobile.device.bean.AlarmBeans;

public class AlarmListAdapter extends BaseListAdapter<AlarmBeans.ArrayAlarmBean> {

	private OnCheckedChangeListener mOnCheckedChangeListener;
	private OnClickListener mOnClickListener;

	public void setOnClickSwitchListener(OnClickListener listener){
		mOnClickListener = listener;
	}
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener){
		mOnCheckedChangeListener = listener;
	}

	@Override
	protected IViewHolder<AlarmBeans.ArrayAlarmBean> createViewHolder(int viewType) {

		return new AlarmListHolder();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		super.onBindViewHolder(holder, position);
		// Looked up again from the row view rather than through the holder, using the same id that
		// AlarmListHolder binds for its Switch.
		Switch mSwitchAlarm = (Switch) holder.itemView.findViewById(R.id.tv_alarm_switch);
		//CompoundButton.isPressed()用来判断Switch状态是否由用户点击触发，避免绑定数据时误触发回调
		mSwitchAlarm.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Logs every change, including ones made while binding, together with whether the
				// switch was pressed.
				Logger.i("sysalio","onCheckedChanged="+isChecked +" -"+buttonView.isPressed());
				// With no listener registered, a user toggle only changes the switch on screen.
				if (mOnCheckedChangeListener != null && buttonView.isPressed()) {
					mOnCheckedChangeListener.onCheckedChanged(buttonView,isChecked,position);
				}
			}
		});
	}

	public interface OnClickListener{
		void onClick(View v,boolean isChecked,int pos);
	}
	/**
	 * Receives the toggled switch, its new state and the adapter position of its row.
	 */
	public interface OnCheckedChangeListener{
		void onCheckedChanged(CompoundButton buttonView, boolean isChecked, int position);
	}
}
