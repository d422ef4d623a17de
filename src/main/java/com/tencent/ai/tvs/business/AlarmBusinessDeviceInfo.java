package com.tencent.ai.tvs.business;

/**
 * 闹钟所属设备. productId has the form appKey:accessToken.
 */
public class AlarmBusinessDeviceInfo {
    public String productId = "";
    public String guid = "";
}
