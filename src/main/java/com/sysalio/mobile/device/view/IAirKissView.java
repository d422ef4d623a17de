/*
 * Declares six callbacks: an int progress update, two screen changes, the start and failure of
 * setup, and a toast.
 */
package com.sysalio.mobile.device.view;

/**
 * Airkiss配置接口
 */
public interface IAirKissView {
    void refreshProgress(int progerss);

    void gotoApActivity();

    void gotoSucceedActivity();

    void networkFailed();

    void startNetwork();

    void showToast(String msg);
}
