/*
 * Lists Wi-Fi scan results, one row per result, each bound by a WifiListHolder.
 */
package com.sysalio.mobile.device.adapter;

import android.net.wifi.ScanResult;

import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.adapter.base.IViewHolder;
import com.sysalio.mobile.device.adapter.viewholder.WifiListHolder;

public class WifiListAdapter extends BaseListAdapter<ScanResult> {


	@Override
	protected IViewHolder<ScanResult> createViewHolder(int viewType) {
		return new WifiListHolder();
	}

	@Override
	public int getItemCount() {
		// The count is exactly the number of scan results, with no extra rows.
		return mList.size();
	}

}
