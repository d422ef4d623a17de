package com.tencent.ai.tvs.business;

/**
 * 单个闹钟.
 */
public class AlarmBusinessInfo {
    public AlarmBusinessDeviceInfo deviceInfo;
    public long alarmId;
    public String note = "";
    /** Alarm time as the server keeps it. */
    public long alarmTime;
    public EAlarmRepeatType repeatType;
}
