/*
 * Declares callbacks for fetching update info as a DeviceUpdateInfoBean and for running the
 * update, each with a failure message.
 */
package com.sysalio.mobile.device.view;

import com.sysalio.mobile.device.bean.DeviceUpdateInfoBean;

/**
 * 设备系统升级
 */
public interface IDeviceSysUpdateView {
    void getUpdateInfoSuccess(DeviceUpdateInfoBean alUpdateBean);

    void getUpdateInfoFailed(String errorMsg);

    void doUpdateSuccess(String msg);

    void doUpdateFailed(String errorMsg);
}
