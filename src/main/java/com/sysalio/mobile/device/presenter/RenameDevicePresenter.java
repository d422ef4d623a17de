/*
 * Sends a rename request for one device, identified by its serial and a new alias, on an IO thread
 * and reports the result to the bound view on the Android main thread. renameDevice wraps the HTTP
 * observable in defer, so the parameters and timestamp are built only when the request is
 * subscribed. The subscription is stored so that unSubscribeAll can cancel a request that is still
 * running when the view goes away.
 */
package com.sysalio.mobile.device.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.http.DeviceHttpObservables;
import com.sysalio.mobile.device.view.IRenameDeviceView;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class RenameDevicePresenter extends RxJavaPresenter {
    private static final String TAG = "RenameDevicePresenter";

    //监听对象
    private IRenameDeviceView mView;

    //重命名请求的url
    private String serverInterface = "/sysalio-interface/binding/rename.ajax?";

    public RenameDevicePresenter(IRenameDeviceView mView) {
        this.mView = mView;
    }

    /**
     * 构建重命名请求的参数
     * @return
     */
    private String getReqRenameParams(String sn, String alias) {
        // Joins userId, mac (taken from sn) and alias in that order, appends the current
        // millisecond timestamp, and passes the string through Util.builderParams; its result is
        // what the request receives.
        String params = "userId=" + UserBean.getInstance().getUserId()
                + "&mac=" + sn
                + "&alias=" + alias
                + "&timeStamp=" + System.currentTimeMillis();
        return Util.builderParams(params);
    }

    // 设备重命名
    private Subscription renameSubscription;

    public void renameDevice(final String sn, final String alias) {
        // Because of defer and subscribeOn(io), both the parameter build and the HTTP call run on
        // an IO thread. A repeated call overwrites renameSubscription, so only the latest request
        // can be cancelled.
        renameSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                return DeviceHttpObservables.renameDevice(getReqRenameParams(sn, alias));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base class handles the throwable first, and this override only adds
                        // a log line; view feedback for errors goes through the string overload
                        // below.
                        super.onError(e);
                        Logger.e(TAG, "renameDevice-onError:" + e.getMessage());
                    }

                    @Override
                    protected void onError(String msg) {
                        mView.showErrorToast(msg);
                    }

                    @Override
                    public void onNext(HttpResult result) {
                        Logger.d(TAG, "renameDevice-onNext:" + new Gson().toJson(result));
                        // A rename counts as successful only when success is true and message is
                        // non-null, and the message text goes to renameSuccess. For example,
                        // success=true with message "Kitchen" calls renameSuccess("Kitchen"),
                        // while success=false or a null message shows the same generic error
                        // toast.
                        if (result.success) {
                            if (result.message == null) {
                                mView.showErrorToast("数据返回错误");
                            } else {
                                mView.renameSuccess(result.message);
                            }
                        } else {
                            mView.showErrorToast("数据返回错误");
                        }
                    }
                });
    }

    @Override
    public void unSubscribeAll() {
        // Skips the call when no request was ever made (the field is still null) or the last
        // request has already ended.
        if (renameSubscription != null && !renameSubscription.isUnsubscribed()) {
            renameSubscription.unsubscribe();
        }
    }
}
