/*
 * Shows one audio category row. initView looks up the name and status text views, and onBind,
 * which needs those views, writes the model name and a fixed status label.
 */
package com.sysalio.mobile.schedule.adapter.viewholder;

import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.schedule.bean.AudioSortBean;

/**
 * 音频分类的列表项
 * 
 */

public class AudioSortHolder extends ViewHolderImpl<AudioSortBean> {
	private TextView txt_name;
	private TextView txt_status;
	@Override
	public void initView() {
		txt_name = findById(R.id.txt_name);
		txt_status=findById(R.id.txt_status);
	}

	@Override
	public void onBind(AudioSortBean data, int pos) {
		txt_name.setText(data.getModelName());
		// Unselected items get an empty status, so a label set by an earlier bind does not remain.
		if(data.isSelected()){
			txt_status.setText("已设置");
		}else{
			txt_status.setText("");
		}

	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.schedule_item_audio_sort;
	}

}
