/*
 * Shows one Wi-Fi network per row, using the scan result's SSID as its name.
 */
package com.sysalio.mobile.device.adapter.viewholder;

import android.net.wifi.ScanResult;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.device.adapter.base.ViewHolderImpl;

public class WifiListHolder extends ViewHolderImpl<ScanResult> {
	private TextView tv_name;

	@Override
	public void initView() {
		tv_name = (TextView) findById(R.id.tv_name);
	}

	@Override
	public void onBind(ScanResult data, int pos) {
		// Only the SSID is shown, and no other scan result field is used.
		tv_name.setText(data.SSID);

	}

	@Override
	protected int getItemLayoutId() {
		return R.layout.device_item_select_wifi;
	}
}
