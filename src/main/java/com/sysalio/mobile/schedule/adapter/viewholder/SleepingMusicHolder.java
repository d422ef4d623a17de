package com.sysalio.mobile.schedule.adapter.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.schedule.bean.AudioBean;

/**
 * 催睡轻音乐
 * 
 */

public class SleepingMusicHolder extends ViewHolderImpl<AudioBean> {
	private TextView tv_name;
	private ImageView iv_check;
	private TextView tv_copyright;
	private TextView tv_duration;
	/**
	 * The constructor always replaces the false default, and the value then holds for every item
	 * this holder binds.
	 */
	private boolean isSelected=false;;
	
	public SleepingMusicHolder(boolean isSelected){
		this.isSelected=isSelected;
	}

	@Override
	public void initView() {
		tv_name = findById(R.id.tv_name);
		iv_check = findById(R.id.iv_check);
		tv_copyright = findById(R.id.tv_copyright);
		tv_duration = findById(R.id.tv_duration);
	}

	@Override
	public void onBind(AudioBean data, int pos) {
		tv_name.setText(data.getName());
		tv_copyright.setText(getContext().getString(R.string.schedule_music_copyright,
				data.getCopyRight()));
		tv_duration.setText(data.getDuration());
		if(isSelected){
			iv_check.setBackgroundResource(R.drawable.schedule_item_selected);
		}else{
			iv_check.setBackgroundResource(R.drawable.schedule_item_unselected);
		}
	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.schedule_item_sleeping_music;
	}

}
