/*
 * Declares callbacks for loading a Notice or its failure message, and for the outcome of closing
 * an alarm.
 */
package com.sysalio.mobile.device.view;

import com.sysalio.mobile.device.bean.Notice;

public interface INoticeView {
    void getNoticeSuccess(Notice Notice);

    void getNoticeFailed(String errorMsg);

    void closeAlarmSuccess();

    void closeAlarmFailed(String msg);
}
