/*
 * Checks a device's update information and asks the server to start a system update, reporting
 * each outcome to IDeviceSysUpdateView. getUpdateInfo sends the device mac and current version;
 * doUpdate sends only the mac. Both build their query through Util.builderParams inside
 * Observable.defer, run on the io scheduler and call back on the main thread. Failures go to
 * dedicated failed callbacks that carry the server message when one exists. The shown code does
 * not require getUpdateInfo before doUpdate.
 */
package com.sysalio.mobile.device.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.bean.DeviceUpdateInfoBean;
import com.sysalio.mobile.device.http.DeviceHttpObservables;
import com.sysalio.mobile.device.view.IDeviceSysUpdateView;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class DeviceSysUpdatePresenter extends RxJavaPresenter {
    private static final String TAG = "DeviceInfoPresenter";
    private IDeviceSysUpdateView mView;
    /**
     * Overwritten by each getUpdateInfo call; only the latest check can be cancelled.
     */
    private Subscription getUpdateInfoSubscription;
    /**
     * Overwritten by each doUpdate call; only the latest update request can be cancelled.
     */
    private Subscription doUpdateSubscription;


    public DeviceSysUpdatePresenter(IDeviceSysUpdateView mView) {
        this.mView = mView;
    }

    //获取更新信息
    private String getReqUpdateInfoParams(DeviceBean deviceBean) {
        // versionNow is sent alongside the mac. String concatenation turns a null version into the
        // literal text null rather than failing.
        String content = "userId=" + UserBean.getInstance().getUserId()
                + "&mac=" + deviceBean.getMac()
                + "&versionNow=" + deviceBean.getVersionNow()
                + "&timeStamp=" + System.currentTimeMillis();

        return Util.builderParams(content);
    }

    public void getUpdateInfo(final DeviceBean deviceBean) {
        // defer builds the query, timestamp included, on the io thread at subscription time. The
        // callbacks are moved to the main thread.
        getUpdateInfoSubscription = Observable.defer(new Func0<Observable<HttpResult<DeviceUpdateInfoBean>>>() {
            @Override
            public Observable<HttpResult<DeviceUpdateInfoBean>> call() {
                return DeviceHttpObservables.getDeviceUpdateInfo(getReqUpdateInfoParams(deviceBean));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult<DeviceUpdateInfoBean>>() {
                    @Override
                    protected void onError(String msg) {
                        // Sends this error text to the same failed callback that onNext uses for
                        // server-side failures, so the view has one failure path.
                        mView.getUpdateInfoFailed(msg);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(HttpResult<DeviceUpdateInfoBean> result) {
                        Logger.d(TAG, "getUpdateInfo-onNext:" + new Gson().toJson(result));
                        // On success, result.data is passed through unchecked, so
                        // getUpdateInfoSuccess may receive null. On failure the server message is
                        // preferred: success false with a message goes straight to
                        // getUpdateInfoFailed. Only a null message falls back to the fixed
                        // data-error text.
                        if (result.success) {
                            mView.getUpdateInfoSuccess(result.data);
                        } else {
                            if (result.message != null) {
                                mView.getUpdateInfoFailed(result.message);
                            } else {
                                mView.getUpdateInfoFailed("数据返回错误");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.e(TAG, "getUpdateInfo-onError:" + e.getMessage());

                    }
                });
    }

    /**
     * Unlike the update-info query, no version is sent; only userId, mac and timestamp.
     */
    private String getReqUpdateParams(DeviceBean deviceBean) {
        String content = "userId=" + UserBean.getInstance().getUserId()
                + "&mac=" + deviceBean.getMac()
                + "&timeStamp=" + System.currentTimeMillis();

        return Util.builderParams(content);
    }

    //请求更新
    public void doUpdate(final DeviceBean dataBean) {
        doUpdateSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                return DeviceHttpObservables.doUpdate(getReqUpdateParams(dataBean));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult>() {
                    @Override
                    protected void onError(String msg) {
                        mView.doUpdateFailed(msg);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(HttpResult result) {
                        Logger.d(TAG, "doUpdate-onNext:" + new Gson().toJson(result));
                        if (result.success) {
                            // On success, result.message is forwarded even when it is null.
                            mView.doUpdateSuccess(result.message);

                        } else {
                            if (result.message != null) {
                                // The failure branch mirrors getUpdateInfo: the server message
                                // when present, otherwise the fixed data-error text.
                                mView.doUpdateFailed(result.message);
                            } else {
                                mView.doUpdateFailed("数据返回错误");
                            }
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.e(TAG, "doUpdate-onError:" + e.getMessage());

                    }
                });

    }

    @Override
    public void unSubscribeAll() {
        // Each check skips a request that never started or already finished, so either request may
        // be absent.
        if (getUpdateInfoSubscription!=null&&!getUpdateInfoSubscription.isUnsubscribed()){
            getUpdateInfoSubscription.unsubscribe();
        }
        if (doUpdateSubscription!=null&&!doUpdateSubscription.isUnsubscribed()){
            doUpdateSubscription.unsubscribe();
        }
    }


}
