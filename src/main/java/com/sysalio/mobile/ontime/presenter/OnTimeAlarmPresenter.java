/*
 * Runs the two server calls for the timed alarm screen and reports each outcome to OnTimeView on
 * the main thread. loadAlarms wraps each returned alarm in an OnTimeAlarmBean and hands the list
 * over. updateSubscription re-sends every field of the alarm with a chosen status and sorts the
 * answer into success, a confirmation request or a failure. Both calls build their parameters
 * inside defer, so the user id and timestamp are read when the request is subscribed. Each call
 * keeps its Subscription in a field so that unSubscribeAll can cancel it, and a new call replaces
 * the stored one.
 */
package com.sysalio.mobile.ontime.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.bean.AlarmBeans;
import com.sysalio.mobile.device.http.DeviceHttpObservables;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.ontime.bean.OnTimeAlarmBean;
import com.sysalio.mobile.ontime.view.OnTimeView;
import com.sysalio.mobile.version.HttpResult;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * Loads the device's timed alarms (userAlarm/getLatelyAlarm.ajax) and switches one on or off
 * (userAlarm/changeAlarmStatus.ajax, the whole alarm re-sent).
 */
public class OnTimeAlarmPresenter extends RxJavaPresenter {

    private static final String TAG = "OnTimeAlarmPresenter";
    /**
     * Set once in the constructor, and every callback below calls it without a null check.
     */
    private OnTimeView mView;
    private Subscription loadSubscription;
    private Subscription updateSubscription;

    public OnTimeAlarmPresenter(OnTimeView view) {
        mView = view;
    }

    public void loadAlarms(final String mac) {
        // defer delays building the parameters until subscription. As a result the request is made
        // on the io scheduler given by subscribeOn, and each subscription gets a fresh timestamp.
        loadSubscription = Observable.defer(new Func0<Observable<HttpResult<AlarmBeans>>>() {
            @Override
            public Observable<HttpResult<AlarmBeans>> call() {
                String params = "userId=" + UserBean.getInstance().getUserId()
                        + "&mac=" + mac
                        + "&timeStamp=" + System.currentTimeMillis();
                return DeviceHttpObservables.getLatestAlarm(Util.builderParams(params));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult<AlarmBeans>>() {
                    @Override
                    protected void onError(String msg) {
                        mView.onLoadFailed(msg);
                    }

                    @Override
                    public void onNext(HttpResult<AlarmBeans> result) {
                        // A false success flag, missing data or a missing alarm array each count
                        // as a load failure with a fixed message. An empty array is not a failure
                        // and yields an empty list.
                        if (!result.success || result.data == null || result.data.getArrayAlarm() == null) {
                            mView.onLoadFailed("数据返回错误");
                            return;
                        }
                        List<OnTimeAlarmBean> list = new ArrayList<>();
                        for (AlarmBeans.ArrayAlarmBean alarm : result.data.getArrayAlarm()) {
                            list.add(new OnTimeAlarmBean(alarm));
                        }
                        mView.onAlarmsLoaded(list);
                    }
                });
    }

    /**
     * subStatus "0" switches the alarm on, any other value off. forceFlag "true" tells the server
     * the user has agreed to a change it asked about.
     */
    public void updateSubscription(final OnTimeAlarmBean bean, final String subStatus, final String forceFlag) {
        updateSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                AlarmBeans.ArrayAlarmBean alarm = bean.getAlarm();
                // The status sent is the inverse of subStatus: subStatus "0" sends status "1"
                // (on), and anything else sends "0". This is the inverse of
                // OnTimeAlarmBean.getSubStatus, so for an alarm with status "1" (subStatus "0"),
                // passing "1" sends "0" and switches it off, while passing the bean's own
                // getSubStatus re-sends its current state.
                String params = "userId=" + UserBean.getInstance().getUserId()
                        + "&terminalType=Android"
                        + "&id=" + alarm.getId()
                        + "&mac=" + alarm.getMac()
                        + "&startDate=" + alarm.getStartDate()
                        + "&alarmTime=" + alarm.getAlarmTime()
                        + "&isLoop=" + alarm.getIsLoop()
                        + "&loopCycle=" + alarm.getLoopCycle()
                        + "&alarmName=" + alarm.getAlarmName()
                        + "&resourceId=" + alarm.getResourceId()
                        + "&status=" + ("0".equals(subStatus) ? "1" : "0")
                        + "&volume=" + alarm.getVolume()
                        + "&flag=" + forceFlag
                        + "&timeStamp=" + System.currentTimeMillis();
                return DeviceHttpObservables.modifyAlarm(Util.builderParams(params));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult>() {
                    @Override
                    protected void onError(String msg) {
                        mView.onFailed(msg);
                    }

                    @Override
                    public void onNext(HttpResult result) {
                        Logger.d(TAG, "updateSubscription-onNext:" + result.success + " " + result.message);
                        // On success, the message is chosen by the requested direction. A failure
                        // whose message contains the word checked here goes to onConfirmRequired,
                        // where the view can call again with forceFlag "true". Any other failure,
                        // including one with a null message, goes to onFailed.
                        if (result.success) {
                            mView.onSuccess("0".equals(subStatus) ? "订阅成功" : "已取消订阅");
                        } else if (result.message != null && result.message.contains("更换")) {
                            // as the skill subscriptions: the server asks before replacing
                            mView.onConfirmRequired(result.message);
                        } else {
                            mView.onFailed(result.message);
                        }
                    }
                });
    }

    @Override
    public void unSubscribeAll() {
        // Each subscription is null-checked because either call may never have run, and
        // subscriptions that are already unsubscribed are skipped.
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
            updateSubscription.unsubscribe();
        }
    }
}
