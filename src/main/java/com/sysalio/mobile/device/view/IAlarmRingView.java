/*
 * Declares callbacks that deliver loaded ring or song data as RingBeans, or a failure message.
 */
package com.sysalio.mobile.device.view;

import com.sysalio.mobile.device.bean.RingBeans;

public interface IAlarmRingView {
    void loadingRingSuccess(RingBeans ringBeans);
    void loadingSongSuccess(RingBeans ringBeans);
    void loadingFailed(String msg);
}
