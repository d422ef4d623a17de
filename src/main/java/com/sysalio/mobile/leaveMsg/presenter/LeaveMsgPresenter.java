/*
 * Presenter for the leave-message screen. sendLeaveMsg URL-encodes the text, runs the request on
 * the io scheduler and reports progress, result or error to the ILeaveMsgView on the main thread.
 * The latest subscription is kept in a field so unSubscribeAll can cancel it.
 */
package com.sysalio.mobile.leaveMsg.presenter;

import android.support.annotation.NonNull;

import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.leaveMsg.http.LeaveMsgObservables;
import com.sysalio.mobile.leaveMsg.view.ILeaveMsgView;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class LeaveMsgPresenter extends RxJavaPresenter {
    private final static String TAG = "leaveMsg_Presenter";

    private ILeaveMsgView view;
    private Subscription sendLeaveMsgSubscription;

    public LeaveMsgPresenter(ILeaveMsgView view) {
        this.view = view;
    }

    @Override
    public void unSubscribeAll() {
        unSubscribe(sendLeaveMsgSubscription);
    }

    public Subscription sendLeaveMsg(@NonNull String userId, @NonNull String mac, @NonNull String text) {
        String message = text;
        try {
            // Retrofit's @Query encodes this value again, so a space arrives as %2B and each
            // escape as %25 followed by its hex digits; if encoding fails, the raw text is sent.
            message = URLEncoder.encode(text, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Logger.e(TAG, "sendLeaveMsg-e:" + e.getMessage());
        }

        Logger.d(TAG, "userId:" + userId + ",mac:" + mac + ",message:" + message);
        // subscribeOn moves the HTTP call to the io scheduler, and observeOn returns the callbacks
        // to the main thread so the view can be touched; onStart runs on the subscribing thread
        // before the request starts.
        sendLeaveMsgSubscription =
                LeaveMsgObservables.sendLeaveMsg(userId, mac, message)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeOn(Schedulers.io())
                        .subscribe(new Subscriber<HttpResult<String>>() {
                            @Override
                            public void onStart() {
                                view.showProgressDialog();
                            }

                            @Override
                            public void onCompleted() {

                            }

                            @Override
                            public void onError(Throwable e) {
                                Logger.e(TAG, "sendLeaveMsg-onError:" + e.getMessage());
                                // Only transport or parsing failures arrive here; a reply with
                                // success false still comes through onNext, and both paths close
                                // the dialog.
                                view.closeProgressDialog();
                                view.showSendLeaveMsgError(e.getMessage());
                            }

                            @Override
                            public void onNext(HttpResult<String> stringHttpResult) {
                                Logger.d(TAG, "sendLeaveMsg-onNext:" + new Gson().toJson(stringHttpResult));
                                view.closeProgressDialog();
                                view.showSendLeaveMsgResult(stringHttpResult);
                            }
                        });

        return sendLeaveMsgSubscription;
    }


}
