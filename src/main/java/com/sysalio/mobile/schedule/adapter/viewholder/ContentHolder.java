/*
 * Shows an audio item with an icon, its name, its description and a check mark. initView looks up
 * the four views, and onBind fills them from the AudioBean.
 */
package com.sysalio.mobile.schedule.adapter.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.schedule.bean.AudioBean;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 音频分类物理选择的列表简介
 * 
 */

public class ContentHolder extends ViewHolderImpl<AudioBean> {
	private TextView txt_name;
	private TextView txt_descrption;
	private ImageView iv_check;
	/**
	 * This flag is fixed when the holder is built, so the check mark follows it and not anything
	 * in the bound AudioBean.
	 */
	private boolean isSelected;
	private SimpleDraweeView iv_icon;

	public ContentHolder(boolean isSelected){
		this.isSelected=isSelected;
	}
	
	@Override
	public void initView() {
		txt_name = findById(R.id.txt_name);
		txt_descrption = findById(R.id.txt_descrption);
		iv_check=findById(R.id.iv_check);
		iv_icon=findById(R.id.iv_icon);
	}

	@Override
	public void onBind(AudioBean data, int pos) {
		// The SimpleDraweeView loads the icon from the bean's icon URL string.
		iv_icon.setImageURI(data.getIconUrl());
		txt_name.setText(data.getName());
		txt_descrption.setText(data.getDescrption());
		if(isSelected){
			iv_check.setBackgroundResource(R.drawable.schedule_item_selected);
		}else{
			iv_check.setBackgroundResource(R.drawable.schedule_item_unselected);
		}
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.schedule_item_content;
	}

}
