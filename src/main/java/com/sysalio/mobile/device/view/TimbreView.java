package com.sysalio.mobile.device.view;

import com.sysalio.mobile.device.bean.TimbreBean;

import java.util.List;

/**
 * The timbre screen: the device's timbres, the saved choice, or an error.
 */
public interface TimbreView {
    void showTimbres(List<TimbreBean.TimbreDataBean> beans);

    void onSaveSuccess();

    void showError(String msg);
}
