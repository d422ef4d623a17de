package com.sysalio.mobile.ocr.view;

import com.sysalio.mobile.ocr.bean.resp.ImageResultBean;
import com.sysalio.mobile.ocr.bean.resp.TranslateResultBean;

/**
 * The result screen's side of TranslatePresenter: translation, reading on the device, image
 * recognition.
 */
public interface ITranslateView {

    void translateSuccess(TranslateResultBean bean);

    void translateFailed(String errorMsg);

    void pushOcrTextSuccess(String message);

    void pushOcrTextFailed(String errorMsg);

    void getImageResultSuccess(ImageResultBean resultBean);

    void getImageResultFailed(String errorMsg);
}
