/*
 * Shows a device row with its alias as the name and an icon picked from the device status.
 */
package com.sysalio.mobile.device.adapter.viewholder;

import android.widget.ImageView;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;
import com.sysalio.mobile.device.bean.DeviceBean;

public class DeviceListHolder extends ViewHolderImpl<DeviceBean> {
	private TextView mTvDeviceName;
	private ImageView mImgViewIcon;

	@Override
	public void initView() {
		mTvDeviceName = ((TextView) findById(R.id.tv_device_name));
		mImgViewIcon = ((ImageView) findById(R.id.imgView_icon));
	}

	@Override
	public void onBind(DeviceBean data, int pos) {
		mTvDeviceName.setText(data.getAlias());
		// Status "2" selects the main-device icon and any other status the plain device icon; both
		// branches set an icon, so a recycled row never keeps the previous device's icon, and a
		// null status throws NullPointerException.
		if(data.getStatus().equals("2")){
			mImgViewIcon.setImageResource( R.drawable.icon_main_device);
		}else{
			mImgViewIcon.setImageResource( R.drawable.icon_device);
		}

	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.item_device;
	}
}
