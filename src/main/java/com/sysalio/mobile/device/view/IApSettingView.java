/*
 * Exposes SSID and password input, and receives send success or failure.
 */
package com.sysalio.mobile.device.view;

/**
 * AP修改接口
 */

public interface IApSettingView{

    String getSsid();

    String getPassword();

    void sendSuccess(String msg);

    void sendfailed();
}
