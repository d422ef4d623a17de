/*
 * Declares callbacks for an error toast and a successful rename, both with a message.
 */
package com.sysalio.mobile.device.view;

/**
 * 设备重命名
 */

public  interface IRenameDeviceView{
    void showErrorToast(String msg);
    void renameSuccess(String msg);
}
