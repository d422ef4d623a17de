/*
 * Declares callbacks that deliver all alarms as AlarmBeans or a failure message, and the outcome
 * of a status change.
 */
package com.sysalio.mobile.device.view;

import com.sysalio.mobile.device.bean.AlarmBeans;

/**
 * 闹钟列表接口
 */
public interface IAlarmView {
    void loadingAllAlarmSuccess(AlarmBeans alarmBeans);

    void loadingAllAlarmFailed(String msg);

    void changeStatusSuccess(String msg);

    void changeStatusFailed(String msg);

}
