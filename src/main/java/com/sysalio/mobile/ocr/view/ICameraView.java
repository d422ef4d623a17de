package com.sysalio.mobile.ocr.view;

import com.sysalio.mobile.ocr.bean.resp.OCRResultBean;

/**
 * The crop screen's side of CameraPresenter: the text found in the cropped picture.
 */
public interface ICameraView {

    void getOCRResultSuccess(OCRResultBean resultBean);

    void getOCRResultFailed(String error);

    void setDeviceIsOnline(boolean isOnline);

    void getAnimalSuccess();

    void getAnimalFailed();
}
