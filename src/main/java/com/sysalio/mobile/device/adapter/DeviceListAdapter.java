/*
 * Shows a list of devices with a single row type, each row built and bound by a DeviceListHolder.
 */
package com.sysalio.mobile.device.adapter;

import com.sysalio.mobile.device.adapter.base.BaseListAdapter;
import com.sysalio.mobile.device.adapter.base.IViewHolder;
import com.sysalio.mobile.device.adapter.viewholder.DeviceListHolder;
import com.sysalio.mobile.device.bean.DeviceBean;

public class DeviceListAdapter extends BaseListAdapter<DeviceBean> {


	@Override
	protected IViewHolder<DeviceBean> createViewHolder(int viewType) {
		// The view type is ignored, so every row uses the same holder.
		return new DeviceListHolder();
	}
}
