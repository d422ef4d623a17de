/*
 * Declares callbacks for a modification's success or failure message and for showing and closing a
 * progress dialog.
 */
package com.sysalio.mobile.device.view;

/**
 * 睡眠时间设置
 */

public interface IFreeTimeSettingView {
    void modifySuccess(String msg);
    void modifyFailed(String errorMsg);
    void showProgressDialog();
    void closeProgressDialog();
}
