/*
 * Runs three independent requests for the translate screen: uploading a picture with a category id
 * for recognition, translating text between two languages, and pushing text to a device for
 * playback. Each result is delivered to an ITranslateView on the main thread, with network work on
 * the io scheduler. Each request keeps only its newest subscription in its own field.
 * unSubscribeAll cancels all three at once.
 */
package com.sysalio.mobile.ocr.presenter;

import android.content.Context;
import android.util.Log;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.ocr.bean.resp.ImageResultBean;
import com.sysalio.mobile.ocr.bean.resp.TranslateResultBean;
import com.sysalio.mobile.ocr.net.CameraHttpObservables;
import com.sysalio.mobile.ocr.view.ITranslateView;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import java.io.File;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class TranslatePresenter extends RxJavaPresenter {
    private static final String TAG = "sysalio";

    private Subscription translateSubscription;
    private Subscription playSubscription;
    private Subscription uploadImageSubscription;

    private Context mContext;
    private ITranslateView mView;

    public TranslatePresenter(Context context, ITranslateView view) {
        this.mContext = context;
        this.mView = view;
    }

    /**
     * 上传图片，接受OCR结果
     */
    public void uploadImage(File imageFile, String typeId) {
        // The observable is created immediately with the file and type id, but the upload itself
        // starts only at subscription, on the io thread.
        uploadImageSubscription = CameraHttpObservables.uploadImageFile(imageFile, typeId).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ApiSubscriber<HttpResult<ImageResultBean>>() {
            @Override
            protected void onError(String msg) {
                mView.getImageResultFailed(msg);
            }

            @Override
            public void onNext(HttpResult<ImageResultBean> result) {
                Logger.i(TAG, "uploadImage result=" + new Gson().toJson(result).toString());
                // Recognised data is passed to the view only when success is true. Otherwise the
                // view gets a fixed "couldn't understand" message.
                if (result.success) {
                    mView.getImageResultSuccess(result.data);
                } else {
                    mView.getImageResultFailed("好像看不明白，我会努力学习的.");
                }
            }
        });
    }


    /**
     * 翻译
     */
    public void translate(String q, String from, String to) {
        translateSubscription = CameraHttpObservables.translate(q, from, to).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<TranslateResultBean>() {
                    @Override
                    public void onNext(TranslateResultBean resultBean) {
                        // A status of 0 means the translation succeeded. Any other status is
                        // logged and reported with a fixed message rather than the server's
                        // status.
                        if (resultBean.getStatus() == 0) {
                            mView.translateSuccess(resultBean);
                        } else {
                            Logger.i(TAG, "translate onError");
                            mView.translateFailed("好像看不懂，我会努力学习的.");
                        }
                    }

                    @Override
                    protected void onError(String msg) {
                        mView.translateFailed(msg);
                    }
                });
    }

    /**
     * Produces "mac=...&userId=...&text=...&timeStamp=<now in ms>", with the text inserted as
     * given, then passes it through Util.builderParams.
     */
    private String getPlayTTSParams(final String mac, final String string) {
        String param = "mac=" + mac + "&userId=" + UserBean.getInstance().getUserId() + "&text=" + string + "&timeStamp=" + System.currentTimeMillis();
        return Util.builderParams(param);
    }

    /**
     * 推送文字到设备端播放
     */
    public void playOcrTTS(final String mac, final String text) {
        // defer means the user id is read from UserBean at subscription time on the io thread, not
        // when playOcrTTS is called.
        playSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                return CameraHttpObservables.playOcrTTS(mac, UserBean.getInstance().getUserId(), text);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ApiSubscriber<HttpResult>() {
            @Override
            protected void onError(String msg) {
                mView.pushOcrTextFailed(msg);
            }

            @Override
            public void onNext(HttpResult result) {
                Log.d(TAG, "playTTS-onNext:" + new Gson().toJson(result));
                // Both branches report through pushOcrTextSuccess, so the view tells the outcomes
                // apart only by their text. On a false flag, the server's message follows a "push
                // failed-" prefix.
                if (result.success) {
                    mView.pushOcrTextSuccess("已经推送到设备端播放");
                } else {
                    mView.pushOcrTextSuccess("推送失败-" + result.message);
                }
            }
        });
    }


    @Override
    public void unSubscribeAll() {
        // Releases all three request subscriptions in one call.
        unSubscribe(translateSubscription, playSubscription, uploadImageSubscription);
    }
}
