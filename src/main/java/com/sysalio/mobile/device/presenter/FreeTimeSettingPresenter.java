/*
 * Sends a device's free-time window to the server and reports the result to IFreeTimeSettingView.
 * The window is given as start time, end time and status. A progress dialog is shown while the
 * request runs. setFreeTime builds the query through Util.builderParams inside Observable.defer,
 * runs it on the io scheduler and handles the HttpResult on the main thread. The dialog opens in
 * onStart and is closed in onNext and in the Throwable onError.
 */
package com.sysalio.mobile.device.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.http.DeviceHttpObservables;
import com.sysalio.mobile.device.view.IFreeTimeSettingView;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class FreeTimeSettingPresenter extends RxJavaPresenter {

    private static final String TAG = "FreeTimeSettingPresent";
    private IFreeTimeSettingView mView;
    /**
     * Overwritten by each setFreeTime call, so unSubscribeAll can cancel only the latest request.
     */
    private Subscription setFreeTimeSubscription;
    private static final String DEFAULT_FREE_STATUS="1";
    public FreeTimeSettingPresenter(IFreeTimeSettingView mView) {
        this.mView = mView;
    }
    /**
     * The time strings and status are inserted exactly as given; no format or range check happens
     * here.
     */
    private String getReqSetFreeTimeParams(String startTime,String endTime,String sn,String status) {
        String content = "userId=" + UserBean.getInstance().getUserId()
                +"&mac="+sn
                + "&startTime=" + startTime
                + "&endTime=" +endTime
                + "&status=" +status
                + "&timeStamp=" + System.currentTimeMillis();

        return Util.builderParams(content);
    }
    //sn 即设备 mac 地址
    public void setFreeTime(final String startTime, final String endTime, final String sn,final String status) {
        setFreeTimeSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                return DeviceHttpObservables.setFreeTime(getReqSetFreeTimeParams(startTime,endTime,sn,status));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult>() {
                    @Override
                    public void onStart() {
                        mView.showProgressDialog();
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(HttpResult result) {
                        Logger.d(TAG, "setWoniuSleepTime-onNext:" + new Gson().toJson(result));
                        // The dialog is closed before branching, so both success and failure leave
                        // it dismissed.
                        mView.closeProgressDialog();
                        if (result.success) {
                            mView.modifySuccess("设置成功");
                        } else {
                            // A failed result forwards the server message even when it is null.
                            mView.modifyFailed(result.message);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base class handles the throwable first; the dialog is closed
                        // afterwards on this path too.
                        super.onError(e);
                        Logger.e(TAG, "setWoniuSleepTime-onError:" + e.getMessage());
                        mView.closeProgressDialog();
                    }

                    @Override
                    protected void onError(String msg) {

                        // This path reports the failure text only; it does not close the dialog
                        // itself.
                        mView.modifyFailed(msg);
                    }
                });

    }

    @Override
    public void unSubscribeAll() {
        if (setFreeTimeSubscription!=null&&!setFreeTimeSubscription.isUnsubscribed()){
            setFreeTimeSubscription.unsubscribe();
        }
    }
}
