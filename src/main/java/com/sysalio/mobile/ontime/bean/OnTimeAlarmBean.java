package com.sysalio.mobile.ontime.bean;

import com.sysalio.mobile.device.bean.AlarmBeans;

import java.io.Serializable;

/**
 * One timed alarm of the device (userAlarm/getLatelyAlarm.ajax), seen as a subscription: its
 * subscription status is "0" while the alarm is on and "1" while it is off.
 */
public class OnTimeAlarmBean implements Serializable {
    private final AlarmBeans.ArrayAlarmBean alarm;

    public OnTimeAlarmBean(AlarmBeans.ArrayAlarmBean alarm) {
        this.alarm = alarm;
    }

    public AlarmBeans.ArrayAlarmBean getAlarm() {
        return alarm;
    }

    public String getSubStatus() {
        return "1".equals(alarm.getStatus()) ? "0" : "1";
    }
}
