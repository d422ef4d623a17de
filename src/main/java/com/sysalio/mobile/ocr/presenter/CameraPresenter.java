/*
 * Sends one picture file for OCR and hands the outcome to an ICameraView. The network call runs on
 * the io scheduler and callbacks land on the Android main thread. The subscription is kept in a
 * field so unSubscribeAll can cancel it when the view goes away.
 */
package com.sysalio.mobile.ocr.presenter;

import android.content.Context;

import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.ocr.bean.resp.OCRResultBean;
import com.sysalio.mobile.ocr.net.CameraHttpObservables;
import com.sysalio.mobile.ocr.view.ICameraView;

import java.io.File;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CameraPresenter extends RxJavaPresenter {
    private static final String TAG = "sysalio";

    /**
     * Holds only the latest request, because each call to reqOCRResult overwrites it without
     * cancelling the previous one.
     */
    private Subscription getOcrResultSubscription;

    private Context mContext;
    private ICameraView mView;

    public CameraPresenter(Context context, ICameraView view) {
        this.mContext = context;
        this.mView = view;
    }

    /**
     * 发起OCR请求
     */
    public void reqOCRResult(File file) {
        // subscribeOn applies to the whole chain regardless of its position, so the upload runs on
        // io while observeOn moves onNext and onError to the main thread for view updates.
        getOcrResultSubscription = CameraHttpObservables.reqOCRResult(file).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<OCRResultBean>() {
                    // Nothing happens on completion; the view is told the result only through
                    // onNext or onError.
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    protected void onError(String msg) {
                        mView.getOCRResultFailed(msg);
                    }

                    @Override
                    public void onNext(OCRResultBean resultBean) {
                        // A success value of 1 counts as a recognised picture. Any other value is
                        // shown to the user as a fixed "couldn't understand" message instead of
                        // the bean.
                        if (resultBean.getSuccess() == 1) {
                            mView.getOCRResultSuccess(resultBean);
                        } else {
                            mView.getOCRResultFailed("好像看不懂，我会努力学习的.");
                        }

                    }
                });
    }

    @Override
    public void unSubscribeAll() {
        unSubscribe(getOcrResultSubscription);
    }
}
