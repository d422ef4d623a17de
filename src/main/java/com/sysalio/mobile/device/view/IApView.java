/*
 * Declares callbacks for failure messages, a toast, the start and failure of setup, and screen
 * changes.
 */
package com.sysalio.mobile.device.view;

/**
 * Ap配置接口
 */

public interface IApView {

    void showFailedMsg();

    void gotoApActivity();

    void gotoSucceedActivity();

    void networkFailed();

    void startNetwork();

    void showToast(String msg);
}
