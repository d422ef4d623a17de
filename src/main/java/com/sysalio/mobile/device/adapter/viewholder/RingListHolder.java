/*
 * Shows a ring resource row with only its resource name, while the radio button in the same layout
 * is checked or cleared by RingListAdapter.
 */
package com.sysalio.mobile.device.adapter.viewholder;

import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.device.bean.RingBeans;

public class RingListHolder extends ViewHolderImpl<RingBeans.ArrayResourceBean> {

	private TextView mTvValue;

	@Override
	public void initView() {
		mTvValue = (TextView) findById(R.id.text);
	}

	@Override
	public void onBind(RingBeans.ArrayResourceBean data, int pos) {
		mTvValue.setText(data.getResourceName());
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.item_ring_list;
	}
}
