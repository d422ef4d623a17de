/*
 * One row that shows a skill name from its String data next to a fixed skill icon. The views are
 * found once in initView and filled on each bind.
 */
package com.sysalio.mobile.device.adapter.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;

/**
 * Skill row on the device page: the skill's name beside the skill icon.
 */
public class MainSkillHolder extends ViewHolderImpl<String> {
	private TextView mTvName;
	private ImageView mImgViewIcon;

	@Override
	public void initView() {
		mTvName = ((TextView) findById(R.id.tv_skill_name));
		mImgViewIcon = ((ImageView) findById(R.id.imgView_icon));
	}

	@Override
	public void onBind(String data, int pos) {
		mTvName.setText(data);
		// Every row gets the same drawable; only the text changes.
		mImgViewIcon.setImageResource(R.drawable.ui_ic_skill);
	}

	@Override
	protected int getItemLayoutId() {
		// The item_foot_view layout must contain tv_skill_name and imgView_icon, or the lookups in
		// initView return null.
		return R.layout.item_foot_view;
	}
}
