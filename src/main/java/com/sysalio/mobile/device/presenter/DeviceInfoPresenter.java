/*
 * Lets the user make one device their main device or unbind a device, and reports each server
 * reply to IDeviceInfoView. Both public methods follow the same path. A private helper builds a
 * userId, mac and timeStamp query and passes it to Util.builderParams. Observable.defer wraps the
 * DeviceHttpObservables call so that query is built at subscription time on the io scheduler. An
 * ApiSubscriber on the main thread then turns the HttpResult into a view call. The two
 * Subscription fields hold the latest request of each kind so unSubscribeAll can cancel them.
 */
package com.sysalio.mobile.device.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.http.DeviceHttpObservables;
import com.sysalio.mobile.device.view.IDeviceInfoView;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class DeviceInfoPresenter extends RxJavaPresenter {
    private static final String TAG = "DeviceInfoPresenter";
    private IDeviceInfoView mView;
    /**
     * Each setMainDevice call overwrites this field, so unSubscribeAll can cancel only the most
     * recent main-device request.
     */
    private Subscription setMainDeviceSubscription;
    private Subscription unBindingSubscription;

    public DeviceInfoPresenter(IDeviceInfoView mView) {
        this.mView = mView;
    }

    //设置主设备
    private String getReqSetMainDeviceParams(String sn) {
        // The user id comes from the UserBean singleton. The timestamp is read when this runs,
        // which is at subscription time because it is called inside defer.
        String content = "userId=" + UserBean.getInstance().getUserId()
                + "&mac=" + sn
                + "&timeStamp=" + System.currentTimeMillis();

        return Util.builderParams(content);
    }

    public void setMainDevice(final String sn) {
        // defer postpones both the parameter build and the HTTP observable creation until
        // subscription. subscribeOn(Schedulers.io()) moves that work off the caller's thread
        // wherever it sits in the chain. observeOn makes the callbacks below run on the Android
        // main thread.
        setMainDeviceSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                return DeviceHttpObservables.setMainDevice(getReqSetMainDeviceParams(sn));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult>() {
                    @Override
                    protected void onError(String msg) {
                        mView.showErrorToast(msg);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(HttpResult result) {
                        Logger.d(TAG, "delAlarm-onNext:" + new Gson().toJson(result));
                        // There are three outcomes. A success with message text forwards that text
                        // to setMainDeviceSuccess. A success with a null message shows the
                        // network-error toast. Any success false shows the data-error toast
                        // without the server's message.
                        if (result.success) {
                            if (result.message == null) {
                                mView.showErrorToast("网络请求错误");
                            } else {
                                mView.setMainDeviceSuccess(result.message);
                            }
                        } else {
                            mView.showErrorToast("数据返回错误");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // ApiSubscriber handles the throwable first; this override only adds the
                        // log line.
                        super.onError(e);
                        Logger.e(TAG, "delAlarm-onError:" + e.getMessage());

                    }
                });
    }


    /**
     * This is the same query as the main-device request, but the mac is read from the bean. A null
     * bean makes the deferred factory throw, and defer delivers that to the subscriber as an
     * error.
     */
    private String getReqUnbindingParams(DeviceBean deviceBean) {
        String content = "userId=" + UserBean.getInstance().getUserId()
                + "&mac=" + deviceBean.getMac()
                + "&timeStamp=" + System.currentTimeMillis();

        return Util.builderParams(content);
    }

    public void unbindDevice(final DeviceBean dataBean) {
        unBindingSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                return DeviceHttpObservables.deleteBinding(getReqUnbindingParams(dataBean));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult>() {
                    @Override
                    protected void onError(String msg) {
                        mView.showErrorToast(msg);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(HttpResult result) {
                        Logger.d(TAG, "delAlarm-onNext:" + new Gson().toJson(result));
                        // Same branching as setMainDevice: only a successful result with a
                        // non-null message reaches unbindSuccess.
                        if (result.success) {
                            if (result.message == null) {
                                mView.showErrorToast("网络请求错误");
                            } else {
                                mView.unbindSuccess(result.message);
                            }
                        } else {
                            mView.showErrorToast("数据返回错误");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.e(TAG, "delAlarm-onError:" + e.getMessage());

                    }
                });
    }

    @Override
    public void unSubscribeAll() {
        // Each check skips a request that never started or already finished, so calling this
        // before any request, or twice, does nothing extra.
        if (unBindingSubscription!=null&&!unBindingSubscription.isUnsubscribed()){
            unBindingSubscription.unsubscribe();
        }
        if (setMainDeviceSubscription!=null&&!setMainDeviceSubscription.isUnsubscribed()){
            setMainDeviceSubscription.unsubscribe();
        }
    }


}
