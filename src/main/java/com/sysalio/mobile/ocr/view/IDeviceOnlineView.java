package com.sysalio.mobile.ocr.view;

import com.sysalio.mobile.ocr.bean.resp.ImageTypesBean;

/**
 * Whether the main device is online, and the kinds of picture the backend can recognise.
 */
public interface IDeviceOnlineView {

    void setDeviceOnline(boolean isOnline);

    void getImageTypesSuccess(ImageTypesBean imageTypesBean);

    void getImageTypesFailed(String imageResult);
}
