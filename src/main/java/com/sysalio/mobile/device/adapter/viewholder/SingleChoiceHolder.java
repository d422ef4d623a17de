/*
 * Shows one string option per row. The radio is looked up here, but its checked state is set by
 * SingleChoiceAdapter during binding.
 */
package com.sysalio.mobile.device.adapter.viewholder;

import android.widget.RadioButton;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;

public class SingleChoiceHolder extends ViewHolderImpl<String> {

	private TextView mTvValue;
	private RadioButton mRadioButton;

	@Override
	public void initView() {
		mTvValue = (TextView) findById(R.id.text);
		mRadioButton = (RadioButton) findById(R.id.radio);
	}

	@Override
	public void onBind(String data, int pos) {
		// Only the text depends on the data.
		mTvValue.setText(data);
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.item_single_check;
	}
}
