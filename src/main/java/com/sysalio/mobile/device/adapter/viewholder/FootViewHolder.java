/*
 * Binds a row with a constant label and icon, ignoring both the data and the position it is given.
 */
package com.sysalio.mobile.device.adapter.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;

public class FootViewHolder extends ViewHolderImpl<String> {
	private TextView mTvName;
	private ImageView mImgViewIcon;

	@Override
	public void initView() {
		mTvName = ((TextView) findById(R.id.tv_skill_name));
		mImgViewIcon = ((ImageView) findById(R.id.imgView_icon));
	}

	@Override
	public void onBind(String data, int pos) {
		// The text comes from this literal, not from data, so changing the string the adapter
		// supplies would not change this row.
		mTvName.setText("阿拉思家");
		mImgViewIcon.setImageResource( R.drawable.icon_role_alavening);
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.item_foot_view;
	}
}
