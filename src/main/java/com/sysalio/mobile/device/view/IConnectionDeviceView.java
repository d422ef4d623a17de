/*
 * Reads SSID and password from the implementer and reports send success or failure back.
 */
package com.sysalio.mobile.device.view;

/**
 * 连接设备接口
 */

public interface IConnectionDeviceView{


    String getSsid();

    String getPassword();


    void sendSuccess(String msg);

    void sendfailed();
}
