/*
 * Keeps one shared, lazily created instance holding the current device list and the serial of the
 * main device. setDeviceList replaces the list and takes the MAC of the first entry whose status
 * equals "2" as the main serial. setMainDeviceSn can also set that serial directly, and the
 * getters return both values as stored.
 */
package com.sysalio.mobile.device.util;

import com.sysalio.mobile.device.bean.DeviceBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表
 */
public class DeviceListManager {
    private static final String TAG = DeviceListManager.class.getSimpleName();
    private List<DeviceBean> mDeviceList;
    private String mMainDeviceSn;
    private static DeviceListManager sInstance = null;
    private DeviceListManager(){
        mDeviceList = new ArrayList<>();
    }

    public static DeviceListManager getInstance(){
        if(sInstance == null){
            synchronized (DeviceListManager.class){
                if(sInstance == null){
                    sInstance = new DeviceListManager();
                }
            }
        }
        return sInstance;
    }

    public List<DeviceBean> getDeviceList(){
        return mDeviceList;
    }

    public void setDeviceList(List<DeviceBean> deviceList){
        if (deviceList != null){
            // The caller's list is kept by reference, so later changes to it show up through
            // getDeviceList. A null argument leaves both fields unchanged.
            mDeviceList = deviceList;
            //查看列表是否存在主设备
            //如果存在保存主设备SN
            for (int i = 0; i < deviceList.size(); i++) {
                if (mDeviceList.get(i).getStatus().equals("2")) {
                    mMainDeviceSn = mDeviceList.get(i).getMac();
                    break;
                }
            }
        }
    }

    public void setMainDeviceSn(String sn){
        mMainDeviceSn = sn;
    }

    public String getMainDeviceSn(){
        return mMainDeviceSn;
    }

}
