package com.sysalio.mobile.ontime.view;

import com.sysalio.mobile.ontime.bean.OnTimeAlarmBean;

import java.util.List;

/**
 * The timed alarm list: loading, and the answer to a subscription change. onConfirmRequired asks
 * the user whether the change may go ahead anyway.
 */
public interface OnTimeView {
    void onAlarmsLoaded(List<OnTimeAlarmBean> data);

    void onLoadFailed(String msg);

    void onSuccess(String msg);

    void onFailed(String msg);

    void onConfirmRequired(String msg);
}
