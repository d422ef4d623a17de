/*
 * Declares callbacks that hand over a fresh DeviceBean list to display, or an error message for a
 * toast.
 */
package com.sysalio.mobile.device.view;

import com.sysalio.mobile.device.bean.DeviceBean;

import java.util.List;

/**
 * 设备管理
 */

public interface IDeviceManagerView {

    void refreshDeviceList(List<DeviceBean> list);
    void showErrorToast(String msg);
}
