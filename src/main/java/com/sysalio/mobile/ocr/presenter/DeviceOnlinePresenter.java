/*
 * Asks the server whether a device, identified by its mac, is online, and fetches the list of
 * image categories for the current user. Each request builds a query string from the user id and
 * the current time, passes it through Util.builderParams, and uses the result as the request URL.
 * Results go to an IDeviceOnlineView on the main thread. The two subscriptions are independent and
 * cancelled together by unSubscribeAll.
 */
package com.sysalio.mobile.ocr.presenter;

import android.content.Context;
import android.util.Log;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.ocr.bean.resp.DeviceOnlineBean;
import com.sysalio.mobile.ocr.bean.resp.ImageTypesBean;
import com.sysalio.mobile.ocr.net.CameraHttpObservables;
import com.sysalio.mobile.ocr.view.IDeviceOnlineView;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class DeviceOnlinePresenter extends RxJavaPresenter {
    private static final String TAG = "sysalio";

    private Subscription getImgageTypesSubscription;
    private Subscription isDeviceOnlineSubscription;

    private Context mContext;
    private IDeviceOnlineView mView;

    public DeviceOnlinePresenter(Context context, IDeviceOnlineView view) {
        this.mContext = context;
        this.mView = view;
    }

    /**
     * For mac "AA" and user id "7", this yields "mac=AA&userId=7&timeStamp=<now in ms>" before
     * builderParams. The values are joined exactly as given.
     */
    private String getIsDeviceOnlineParams(final String mac) {
        String param = "mac=" + mac + "&userId=" + UserBean.getInstance().getUserId() + "&timeStamp=" + System.currentTimeMillis();
        return Util.builderParams(param);
    }

    /**
     * 判断设备是否在线
     */
    public void isDeviceOnline(final String mac) {
        // defer postpones building the parameters until subscription, so the user id and timestamp
        // are read at that moment. Because of subscribeOn, that happens on the io thread.
        isDeviceOnlineSubscription = Observable.defer(new Func0<Observable<HttpResult<DeviceOnlineBean>>>() {
            @Override
            public Observable<HttpResult<DeviceOnlineBean>> call() {
                return CameraHttpObservables.isDeviceOnline(getIsDeviceOnlineParams(mac));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ApiSubscriber<HttpResult<DeviceOnlineBean>>() {
            // Any transport or parsing error is reported simply as offline, so the view only ever
            // receives a boolean.
            @Override
            protected void onError(String msg) {
                mView.setDeviceOnline(false);
            }

            @Override
            public void onNext(HttpResult<DeviceOnlineBean> result) {
                Logger.d(TAG, "isDeviceOnline-onNext:" + new Gson().toJson(result));
                // The online flag from data is used only when the server reports success. A false
                // success flag is treated the same as offline.
                if (result.success) {
                    mView.setDeviceOnline(result.data.isOnline());
                } else {
                    mView.setDeviceOnline(false);
                }
            }
        });
    }

    /**
     * Same scheme as the device check but without a mac, e.g. "userId=7&timeStamp=<now in ms>".
     */
    private String getReqImageTypesParams() {
        String param = "userId=" + UserBean.getInstance().getUserId() + "&timeStamp=" + System.currentTimeMillis();
        return Util.builderParams(param);
    }

    /**
     * 获取图片分类
     */
    public void getImageTypes() {
        getImgageTypesSubscription = Observable.defer(new Func0<Observable<HttpResult<ImageTypesBean>>>() {
            @Override
            public Observable<HttpResult<ImageTypesBean>> call() {
                return CameraHttpObservables.getImageTypes(getReqImageTypesParams());
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ApiSubscriber<HttpResult<ImageTypesBean>>() {
            // The error message is logged and then passed on unchanged to the view.
            @Override
            protected void onError(String msg) {
                Logger.i(TAG, "getImageTypes onError msg=" + msg);
                mView.getImageTypesFailed(msg);
            }

            @Override
            public void onNext(HttpResult<ImageTypesBean> result) {
                Log.d(TAG, "getImageTypes-onNext:" + result.success + " " + new Gson().toJson(result));
                // A false success flag is reported with a fixed "failed to get data" message
                // rather than the server's message.
                if (result.success) {
                    mView.getImageTypesSuccess(result.data);
                } else {
                    mView.getImageTypesFailed("获取数据失败");
                }
            }
        });
    }

    /**
     * Cancels both requests. Each field holds only the latest subscription started by its method.
     */
    @Override
    public void unSubscribeAll() {
        unSubscribe(isDeviceOnlineSubscription);
        unSubscribe(getImgageTypesSubscription);
    }
}
