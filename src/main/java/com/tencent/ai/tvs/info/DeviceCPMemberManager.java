/*
 * Keeps the device membership status of the last getDeviceStatus answer in one lazily created
 * shared instance; every field stays 0 until an answer fills it.
 */
package com.tencent.ai.tvs.info;

/**
 * 设备会员状态 from the last getDeviceStatus answer.
 */
public class DeviceCPMemberManager {
    private static DeviceCPMemberManager mInstance = null;

    public int deviceStatus = 0;
    public int deviceAmt = 0;
    public int deviceAmtUnit = 0;

    private DeviceCPMemberManager() {
    }

    public static synchronized DeviceCPMemberManager getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceCPMemberManager();
        }
        return mInstance;
    }
}
