/*
 * Decides where start-up goes. With a cached user id that decrypts, it fetches the user's bound
 * devices and routes to binding or to the main screen; otherwise it routes to login. The id is
 * restored into UserBean before the device request is built, because getBindDeviceListParams reads
 * it from there. The request runs as an RxJava subscription held in getBindDeviceSubscription, so
 * unSubscribeAll can cancel it.
 */
package com.sysalio.mobile.login.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.AESUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.http.DeviceHttpObservables;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.login.view.IBootView;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BootPresenter extends RxJavaPresenter {

    private static final String TAG = "BootPresenter";
    private String mUserId;
    private IBootView mWelcomeView;

    public BootPresenter(IBootView welcomeView) {
        mWelcomeView = welcomeView;
    }

    public void login() {
        mUserId = Util.getCache("userId");
        // Any exception inside the try, such as a failed decryption, also falls back to the login
        // screen.
        try {
            if (mUserId != null) {
                mUserId = AESUtil.decrypt("AES_KEY_PLACEHOLDER", mUserId);
                UserBean.getInstance().setUserId(mUserId);
                getBindDeviceList();
            } else {
                mWelcomeView.go2Login();
            }
        } catch (Exception e) {
            e.printStackTrace();
            mWelcomeView.go2Login();
        }
    }

    public void checkVersion() {

    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void unSubscribeAll() {
        // The subscription is null until getBindDeviceList has run, and one that is already
        // unsubscribed is left alone.
        if (null != getBindDeviceSubscription && !getBindDeviceSubscription.isUnsubscribed()) {
            getBindDeviceSubscription.unsubscribe();
        }

    }

    private String getBindDeviceListParams() {
        // Reads the user id from UserBean, so it must run after login has set it.
        String parameterKey = "userId=" + UserBean.getInstance().getUserId() +
                "&timeStamp=" + System.currentTimeMillis();
        return Util.builderParams(parameterKey);
    }

    private Subscription getBindDeviceSubscription;

    public void getBindDeviceList() {
        // The request is subscribed on the IO scheduler and its results are delivered on the
        // Android main thread, so the view calls below run on the UI thread.
        getBindDeviceSubscription = DeviceHttpObservables.getBindDeviceList(getBindDeviceListParams())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult<List<DeviceBean>>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base ApiSubscriber handling runs first, and this override only adds
                        // a log line.
                        super.onError(e);
                        Logger.i(TAG, "getBindDeviceList-onError:" + e.getMessage());
                    }

                    @Override
                    protected void onError(String msg) {
                        // Shows the given message and calls requestFailed, the same outcome as an
                        // unsuccessful result in onNext.
                        mWelcomeView.showErrorToast(msg);
                        mWelcomeView.requestFailed();
                    }

                    @Override
                    public void onNext(HttpResult<List<DeviceBean>> result) {
                        Logger.d(TAG, "getBindDeviceList-onNext:" + new Gson().toJson(result));
                        // An unsuccessful result or a null data list shows an error and calls
                        // requestFailed. Otherwise the list is stored in DeviceListManager, and an
                        // empty list routes to binding while a non-empty one routes to main.
                        if (result.success) {
                            if (result.data == null) {
                                mWelcomeView.showErrorToast("连接服务器错误");
                                mWelcomeView.requestFailed();
                            } else {
                                DeviceListManager manager = DeviceListManager.getInstance();
                                // The list is stored in the DeviceListManager singleton before
                                // routing.
                                manager.setDeviceList(result.data);
                                if (null == result.data || result.data.isEmpty()) {
                                    mWelcomeView.go2Binding();
                                } else {
                                    mWelcomeView.go2Main();
                                }
                            }
                        } else {
                            mWelcomeView.showErrorToast("连接服务器失败");
                            mWelcomeView.requestFailed();
                        }
                    }
                });
    }
}
