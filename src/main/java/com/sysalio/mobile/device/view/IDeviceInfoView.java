/*
 * Declares message callbacks for an error toast, a successful unbind and a successful main-device
 * change.
 */
package com.sysalio.mobile.device.view;

/**
 * 设备信息
 */

public interface IDeviceInfoView {
    void showErrorToast(String msg);
    void unbindSuccess(String msg);
    void setMainDeviceSuccess(String msg);
}
