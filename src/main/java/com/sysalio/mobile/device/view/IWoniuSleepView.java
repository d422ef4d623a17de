/*
 * Declares four callbacks: modify success or failure, and showing or closing a progress dialog.
 */
package com.sysalio.mobile.device.view;

/**
 * 卧牛睡眠时间接口
 */

public interface IWoniuSleepView{
    void modifySuccess(String msg);
    void modifyFailed(String errorMsg);
    void showProgressDialog();
    void closeProgressDialog();

}
