/*
 * Sends a Woniu sleep time window (start time, end time and an on/off status) for one device to
 * the server, and reflects progress and outcome on the view. setWoniuSleepTime builds the full URL
 * itself from HttpUtil.BASE_URL and its arguments, logs it, and subscribes on an IO thread with
 * callbacks on the main thread. A progress dialog opens when the subscription starts and closes on
 * either a result or an error. The subscription is kept so unSubscribeAll can cancel it.
 */
package com.sysalio.mobile.device.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.http.DeviceHttpObservables;
import com.sysalio.mobile.device.view.IWoniuSleepView;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 蜗牛睡眠时间设置
 */
public class WoniuSleepPresenter extends RxJavaPresenter {
    private static final String TAG = "woniuSleep_Presenter";

    //监听对象
    private IWoniuSleepView mView;

    //默认开始状态
    private static final String DEFAULT_FREE_STATUS ="1";  //开启

    public WoniuSleepPresenter(IWoniuSleepView mView) {
        this.mView = mView;
    }

    /**
     * 构建设置时间请求的参数
     * @return
     */
    private String getReqSetFreeTimeParams(String startTime, String endTime, String sn, String status) {
        String params = "userId=" + UserBean.getInstance().getUserId()
                + "&mac=" + sn
                + "&startTime=" + startTime
                + "&endTime=" + endTime
                + "&status=" + status
                + "&timeStamp=" + System.currentTimeMillis();
        return Util.builderParams(params);
    }

    // 设置蜗牛睡眠
    private Subscription setWoniuSleepTimeSubscription;

    /**
     * The observable is created eagerly rather than through defer, so the URL and its timestamp
     * are fixed when this method runs, not when the request is sent. All values are used exactly
     * as passed, including userId, which is not read from UserBean here.
     */
    public void setWoniuSleepTime(String userId, String mac, String startTime, String endTime, String status){
        // 请求数据
        String params = "userId="+userId
                +"&mac="+mac
                +"&startTime="+startTime
                +"&endTime="+endTime
                +"&status="+status
                +"&timeStamp="+System.currentTimeMillis();
        // The parameter string goes through Util.builderParams and is appended after the '?' of
        // the path. The logged url is exactly the one handed to DeviceHttpObservables.
        String url = HttpUtil.BASE_URL+"sysalio-interface/snail/sleep/set.ajax?"+Util.builderParams(params);
        Logger.d(TAG, "setWoniuSleepTime-url:" + url);

        setWoniuSleepTimeSubscription = DeviceHttpObservables.setWoniuSleepTime(url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<HttpResult<String>>() {
                    @Override
                    public void onStart() {
                        // RxJava calls onStart synchronously inside subscribe, on the caller's
                        // thread, so the dialog appears before the IO work begins.
                        mView.showProgressDialog();
                    }

                    @Override
                    public void onCompleted() {}

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "setWoniuSleepTime-onError:" + e.getMessage());
                        // On error the dialog closes and the error is logged, but the view
                        // receives no failure callback or message.
                        mView.closeProgressDialog();
                    }

                    @Override
                    public void onNext(HttpResult<String> result) {
                        Logger.d(TAG, "setWoniuSleepTime-onNext:" + new Gson().toJson(result));
                        // The dialog is closed before branching, so both outcomes dismiss it. On
                        // failure the server's message is passed to modifyFailed as is, which may
                        // be null.
                        mView.closeProgressDialog();
                        if (result.success) {
                            mView.modifySuccess("设置成功");
                        } else {
                            mView.modifyFailed(result.message);
                        }

                    }
                });
    }


    @Override
    public void unSubscribeAll() {
        // Skips the call when no request was made or the last one has already completed.
        if (setWoniuSleepTimeSubscription != null && !setWoniuSleepTimeSubscription.isUnsubscribed()) {
            setWoniuSleepTimeSubscription.unsubscribe();
        }
    }
}
