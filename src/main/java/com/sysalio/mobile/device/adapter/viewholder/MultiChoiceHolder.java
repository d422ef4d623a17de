/*
 * Shows one loop-cycle option with its label and a checkbox that reflects the bean's checked flag,
 * so rebinding after MultiChoiceAdapter changes the flags redraws the selection.
 */
package com.sysalio.mobile.device.adapter.viewholder;

import android.widget.CheckBox;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.device.bean.LoopCycleBean;

public class MultiChoiceHolder extends ViewHolderImpl<LoopCycleBean> {

	private TextView mTvValue;
	private CheckBox checkBox;

	@Override
	public void initView() {
		mTvValue = (TextView) findById(R.id.text);
		checkBox = (CheckBox) findById(R.id.checkbox);
	}

	@Override
	public void onBind(LoopCycleBean data, int pos) {
		mTvValue.setText(data.loopValue);
		// Set on every bind, so a recycled row never keeps the previous option's check.
		checkBox.setChecked(data.checked);
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.item_multi_choice;
	}
}
