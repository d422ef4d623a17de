/*
 * Loads a device's alarm list and sends back one alarm with its status, reporting both outcomes to
 * an IAlarmView. Each request is wrapped in Observable.defer, so its parameters, including the
 * timestamp, are built only at subscription. The request runs on the io scheduler and results are
 * delivered on the Android main thread. Both subscriptions are kept in fields so unSubscribeAll
 * can cancel whichever is still active. Calling a method again overwrites its field with the new
 * subscription.
 */
package com.sysalio.mobile.device.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.bean.AlarmBeans;
import com.sysalio.mobile.device.http.DeviceHttpObservables;
import com.sysalio.mobile.device.view.IAlarmView;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class AlarmListPresenter extends RxJavaPresenter {
    private static final String TAG = "AlarmListPresenter";
    private IAlarmView mView;

    private Subscription getAlarmListSubscription;
    private Subscription modifyAlarmSubscription;

    public AlarmListPresenter(IAlarmView mView) {
        this.mView = mView;
    }

    public void getAllAlarm(final String deviceSn) {
        // Because of defer, getAllAlarmParams runs at subscribe time, which stamps the request
        // when it is actually sent.
        getAlarmListSubscription = Observable.defer(new Func0<Observable<HttpResult<AlarmBeans>>>() {

            @Override
            public Observable<HttpResult<AlarmBeans>> call() {
                return DeviceHttpObservables.getAlarmList(getAllAlarmParams(deviceSn));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult<AlarmBeans>>() {
                    @Override
                    public void onStart() {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    // Errors that reach this overload are shown through the same view callback as
                    // a bad payload.
                    @Override
                    protected void onError(String errorMsg) {
                        mView.loadingAllAlarmFailed(errorMsg);
                    }

                    @Override
                    public void onNext(HttpResult<AlarmBeans> result) {
                        Logger.d(TAG, "getAllAlarm-onNext:" + new Gson().toJson(result));
                        // A failed result and a successful result without data both produce the
                        // same failure message, so the view gets data only when it is non-null.
                        if (result.success) {
                            if (result.data == null) {
                                mView.loadingAllAlarmFailed("数据返回错误");
                            } else {
                                mView.loadingAllAlarmSuccess(result.data);
                            }
                        } else {
                            mView.loadingAllAlarmFailed("数据返回错误");
                        }
                    }
                });
    }

    public void modifyAlarmStatus(final AlarmBeans.ArrayAlarmBean bean, final String deviceSn) {
        Logger.i("sysalio", "modifyAlarmStatus status=" + bean.getStatus());
        modifyAlarmSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {

            @Override
            public Observable<HttpResult> call() {
                return DeviceHttpObservables.modifyAlarm(getModifyAlarmParams(bean, deviceSn));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new Subscriber<HttpResult>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG, "modifyAlarmStatus-onError:" + e.getMessage());
                mView.changeStatusFailed(e.getMessage());
            }

            @Override
            public void onNext(HttpResult result) {
                Logger.d(TAG, "modifyAlarmStatus-onNext:" + new Gson().toJson(result));
                if (result.success) {
                    mView.changeStatusSuccess("闹钟修改成功");
                } else {
                    // The server's own message is appended in parentheses so the user can see why
                    // the change was refused.
                    mView.changeStatusFailed("闹钟修改失败 (" + result.message + ")");
                }
            }
        });
    }


    /**
     * The page size is fixed at 20, and no page number is sent.
     */
    private String getAllAlarmParams(String deviceSn) {
        String reqBody = "userId=" + UserBean.getInstance().getUserId() +
                "&terminalType=" + "Android" +
                "&mac=" + deviceSn +
                "&pageSize=" + 20+
                "&timeStamp=" + System.currentTimeMillis();
        // The raw key=value string is passed through Util.builderParams before use as the request
        // body.
        reqBody = Util.builderParams(reqBody);
        return reqBody;
    }

    private String getModifyAlarmParams(final AlarmBeans.ArrayAlarmBean bean, final String deviceSn){
        // Every field of the alarm is sent, along with its current status. The server receives the
        // complete alarm, not just the changed field.
        String reqBody = "userId=" + UserBean.getInstance().getUserId() +
                "&terminalType=" + "Android"+
                "&id="+ bean.getId() +
                "&mac=" + deviceSn +
                "&startDate="+bean.getStartDate()+
                "&alarmTime="+bean.getAlarmTime()+
                "&isLoop="+bean.getIsLoop()+
                "&loopCycle="+bean.getLoopCycle()+
                "&alarmName="+bean.getAlarmName()+
                "&resourceId="+bean.getResourceId()+
                "&status="+bean.getStatus()+
                "&volume="+bean.getVolume()+
                "&timeStamp=" + System.currentTimeMillis();
        reqBody = Util.builderParams(reqBody);
        return reqBody;
    }

    @Override
    public void unSubscribeAll() {
        // Each field is null until its request has been started once. The isUnsubscribed check
        // skips subscriptions that have already finished or been cancelled.
        if (getAlarmListSubscription != null && !getAlarmListSubscription.isUnsubscribed()) {
            getAlarmListSubscription.unsubscribe();
        }
        if (modifyAlarmSubscription != null && !modifyAlarmSubscription.isUnsubscribed()) {
            modifyAlarmSubscription.unsubscribe();
        }
    }
}
