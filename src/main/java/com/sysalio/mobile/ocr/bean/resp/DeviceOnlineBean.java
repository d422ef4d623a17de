/*
 * Serializable holder for a single flag saying whether a device is online; false when unset.
 */
package com.sysalio.mobile.ocr.bean.resp;

import java.io.Serializable;

public class DeviceOnlineBean implements Serializable {
    private boolean online;

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
