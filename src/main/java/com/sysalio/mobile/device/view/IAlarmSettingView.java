/*
 * Declares success and failure callbacks for adding, editing and deleting an alarm, each taking a
 * message string.
 */
package com.sysalio.mobile.device.view;

public interface IAlarmSettingView {
    void addAlarmSuccess(String msg);

    void addAlarmFailed(String msg);

    void editAlarmSucccess(String msg);

    void editAlarmFailed(String msg);

    void deleteAlarmSuccess(String msg);

    void deleteAlarmFailed(String msg);
}
