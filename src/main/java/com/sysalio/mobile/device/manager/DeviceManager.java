package com.sysalio.mobile.device.manager;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.util.DeviceListManager;

import java.util.List;

/**
 * The signed-in user's devices, as the newer screens ask for them. It keeps no list of its own:
 * the devices and the main device are those of DeviceListManager.
 */
public class DeviceManager {
    private static DeviceManager sInstance = null;

    private DeviceManager() {
    }

    public static DeviceManager getInstance() {
        if (sInstance == null) {
            synchronized (DeviceManager.class) {
                if (sInstance == null) {
                    sInstance = new DeviceManager();
                }
            }
        }
        return sInstance;
    }

    public List<DeviceBean> getDevices() {
        return DeviceListManager.getInstance().getDeviceList();
    }

    public void setDevices(List<DeviceBean> devices) {
        DeviceListManager.getInstance().setDeviceList(devices);
    }

    /**
     * The main device, else the first one; null with no device.
     */
    public DeviceBean getCurrentDevice() {
        List<DeviceBean> devices = getDevices();
        String mainMac = DeviceListManager.getInstance().getMainDeviceSn();
        for (DeviceBean bean : devices) {
            if (bean.getMac() != null && bean.getMac().equals(mainMac)) {
                return bean;
            }
        }
        return devices.isEmpty() ? null : devices.get(0);
    }

    /** The current device's MAC, which the backend knows it by; null with no device. */
    public String getMac() {
        DeviceBean device = getCurrentDevice();
        return device == null ? null : device.getMac();
    }

    /** The device id the study calls send: the current device's MAC. */
    public String getDeviceId() {
        return getMac();
    }

    public String getUserId() {
        return UserBean.getInstance().getUserId();
    }
}
