/*
 * Shows an audio item as a single name label, styled by a flag given at construction.
 */
package com.sysalio.mobile.schedule.adapter.viewholder;

import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.schedule.bean.AudioBean;

/**
 * 音频分类物理选择的列表简介
 * 
 */

public class NewsHolder extends ViewHolderImpl<AudioBean> {
	private TextView tv_name;
	/**
	 * The flag is fixed for the holder's lifetime, so every item it binds gets the same style
	 * whatever the AudioBean holds.
	 */
	private boolean isSelected;

	public NewsHolder(boolean isSelected){
		this.isSelected=isSelected;
	}
	
	@Override
	public void initView() {
		tv_name = findById(R.id.tv_name);
	}

	@Override
	public void onBind(AudioBean data, int pos) {
		tv_name.setText(data.getName());
		// Selected shows a filled blue button with white text, and unselected shows a hollow one
		// with dark blue text. Each branch sets both the background and the text color.
		if(isSelected){
			tv_name.setBackgroundResource(R.drawable.bg_blue_small_button);
			tv_name.setTextColor(getContext().getResources().getColor(R.color.white));
		}else{
			tv_name.setBackgroundResource(R.drawable.bg_blue_small_hollow);
			tv_name.setTextColor(getContext().getResources().getColor(R.color.dark_blue));
		}
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.schedule_item_news;
	}

}
