/*
 * Loads the devices bound to the current user and hands them to IDeviceManagerView.
 * getBindDeviceList builds a userId and timeStamp query through Util.builderParams inside
 * Observable.defer. It runs the request on the io scheduler and delivers the HttpResult on the
 * main thread. A successful non-null list refreshes the view, and any other result shows a toast.
 * The single Subscription field lets unSubscribeAll cancel the latest load.
 */
package com.sysalio.mobile.device.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.http.DeviceHttpObservables;
import com.sysalio.mobile.device.view.IDeviceManagerView;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Detail:设备管理presenter
 */
public class DeviceMangerPresenter extends RxJavaPresenter {

    private static final String TAG = "DeviceMangerPresenter";
    private IDeviceManagerView mView;
    /**
     * Every getBindDeviceList call overwrites this field, so repeated loads leave earlier ones
     * running and only the newest can be cancelled.
     */
    private Subscription getBindDeviceSubscription;

    public DeviceMangerPresenter(IDeviceManagerView mView) {
        this.mView = mView;
    }

    /**
     * No mac is sent, so the list is keyed by user alone. The timestamp is read when the deferred
     * factory runs.
     */
    private String getBindDeviceListParams() {
        String content = "userId=" + UserBean.getInstance().getUserId()
                + "&timeStamp=" + System.currentTimeMillis();

        return Util.builderParams(content);
    }

    public void getBindDeviceList() {
        getBindDeviceSubscription = Observable.defer(new Func0<Observable<HttpResult<List<DeviceBean>>>>() {
            @Override
            public Observable<HttpResult<List<DeviceBean>>> call() {
                return DeviceHttpObservables.getBindDeviceList(getBindDeviceListParams());
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult<List<DeviceBean>>>() {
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
                    public void onNext(HttpResult<List<DeviceBean>> result) {
                        Logger.d(TAG, "getBindDeviceList-onNext:" + new Gson().toJson(result));
                        // A success with null data shows the no-data toast and leaves the list as
                        // it was. An empty list is not null, so it goes to refreshDeviceList and
                        // the view must handle zero devices.
                        if (result.success) {
                            if (result.data == null) {

                                mView.showErrorToast("无数据");
                            } else {
                                mView.refreshDeviceList(result.data);
                            }
                        } else {
                            mView.showErrorToast("数据返回错误");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base class handles the throwable before the log line is written.
                        super.onError(e);
                        Logger.e(TAG, "getBindDeviceList-onError:" + e.getMessage());

                    }
                });

    }

    @Override
    public void unSubscribeAll() {
        // The check skips a load that never started or already finished, so calling this early or
        // twice does nothing extra.
        if (getBindDeviceSubscription!=null&&!getBindDeviceSubscription.isUnsubscribed()){
            getBindDeviceSubscription.unsubscribe();
        }
    }
}
