/*
 * Drives the schedule editing screen: it fetches the habits tied to a schedule and sends new or
 * changed schedules to the server, reporting each outcome to an IScheduleEditView. Every request
 * is wrapped in Observable.defer, subscribed on the io scheduler and observed on the Android main
 * thread. Each Subscription is kept in a field so unSubscribeAll can cancel it. Add and update
 * stamp the bean itself with a timestamp and an MD5 signature before the request is built, so the
 * caller's ScheduleListBean is changed in place.
 */
package com.sysalio.mobile.schedule.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.MD5;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.schedule.bean.HabitBean;
import com.sysalio.mobile.schedule.bean.ScheduleListBean;
import com.sysalio.mobile.schedule.net.ScheduleHttpObservables;
import com.sysalio.mobile.schedule.view.IScheduleEditView;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * description：编辑日程
 *
 */

public class ScheduleEditPresenter extends RxJavaPresenter {
    private static final String TAG = "sysalio";
    /**
     * Each field keeps only the latest subscription of its kind; a second call of the same method
     * replaces the reference.
     */
    private Subscription getHabitListSubscription, addScheduleSubscription, updateScheduleSubscription;
    private IScheduleEditView mView;

    public ScheduleEditPresenter(IScheduleEditView view) {
        this.mView = view;
    }

    /**
     * description：获取某个日程对应的习惯列表接口所需参数
     *
     */
    private String getHabitListParams(ScheduleListBean schedule, String mac) {
        // secId and type are part of the string handed to Util.builderParams, unlike the status
        // update in ScheduleListPresenter, which appends its extra fields after that call.
        String params = "mac=" + mac + "&userId=" + UserBean.getInstance().getUserId() + "&timeStamp=" + System.currentTimeMillis() +
                "&secId=" + schedule.getSecId() + "&type=" + schedule.getType();

        return Util.builderParams(params);
    }

    /**
     * description：获取某个日程对应的习惯列表
     *
     */
    public void getHabitList(final ScheduleListBean schedule, final String mac) {
        getHabitListSubscription = Observable.defer(new Func0<Observable<HttpResult<List<HabitBean>>>>() {
            @Override
            public Observable<HttpResult<List<HabitBean>>> call() {
                return ScheduleHttpObservables.getHabitList(getHabitListParams(schedule, mac));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult<List<HabitBean>>>() {
                    @Override
                    protected void onError(String msg) {
                        mView.getHabitListFailed(msg);
                    }

                    @Override
                    public void onNext(HttpResult<List<HabitBean>> result) {
                        Logger.i("sysalio", "getHabitList-onNext:" + new Gson().toJson(result));
                        if (result.success) {
                            mView.getHabitListSuccess(result.data);
                        } else {
                            mView.getHabitListFailed(result.message);
                        }
                    }
                });
    }

    /**
     * description：新增日程
     *
     */
    public void addSchedule(final ScheduleListBean schedule) {
        // The same timeStamp string is hashed into paramSign and stored on the bean, so the body
        // carries exactly the value that was signed; for userId 7, mac m1 and time 1000 the hashed
        // text is "userId=7&mac=m1&timeStamp=1000" followed by the fixed key suffix.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String params = "userId=" + UserBean.getInstance().getUserId() + "&mac=" + schedule.getMac() + "&timeStamp=" + timeStamp;
        String temp = params + "&key=SIGN_KEY_PLACEHOLDER";
        String paramSign = MD5.md5DigestAsHex(temp);

        schedule.setTimeStamp(timeStamp);
        schedule.setParamSign(paramSign);
        // This JSON is built only for the log line below and is not what gets sent; Retrofit
        // serialises the bean itself when the request runs.
        String json = new Gson().toJson(schedule);
        // enable is set to 1 after the log JSON was made, so the log does not show it, but the
        // request body does, because serialisation happens later, on subscription.
        schedule.setEnable(1);
        Logger.i("sysalio", "addSchedule json=" + json);

        // The signature was computed eagerly above, so a delayed subscription still sends the
        // earlier timestamp; only the network call is deferred.
        addScheduleSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                return ScheduleHttpObservables.addSchedule(schedule);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult>() {
                    @Override
                    protected void onError(String msg) {
                        mView.addScheduleFailed(msg);
                    }

                    @Override
                    public void onNext(HttpResult result) {
                        Logger.i("sysalio", "addSchedule-onNext:" + new Gson().toJson(result));
                        if (result.success) {
                            mView.addScheduleSuccess();
                        } else {
                            mView.addScheduleFailed(result.message);
                        }
                    }
                });
    }

    /**
     * description：编辑日程
     *
     */
    public void updateSchedule(final ScheduleListBean schedule) {
        // Same signing steps as addSchedule, but enable is left as the caller set it.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String params = "userId=" + UserBean.getInstance().getUserId() + "&mac=" + schedule.getMac() + "&timeStamp=" + timeStamp;
        String temp = params + "&key=SIGN_KEY_PLACEHOLDER";
        String paramSign = MD5.md5DigestAsHex(temp);

        schedule.setTimeStamp(timeStamp);
        schedule.setParamSign(paramSign);
        String json = new Gson().toJson(schedule);
        Logger.i("sysalio", "updateSchedule json=" + json);

        updateScheduleSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                return ScheduleHttpObservables.updateSchedule(schedule);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult>() {
                    @Override
                    protected void onError(String msg) {
                        mView.updateScheduleFailed(msg);
                    }

                    @Override
                    public void onNext(HttpResult result) {
                        Logger.i("sysalio", "addSchedule-onNext:" + new Gson().toJson(result));
                        if (result.success) {
                            mView.updateScheduleSuccess();
                        } else {
                            mView.updateScheduleFailed(result.message);
                        }
                    }
                });
    }

    @Override
    public void unSubscribeAll() {
        // Cancels, through the inherited unSubscribe, whichever habit, add and update requests
        // these fields last recorded.
        unSubscribe(getHabitListSubscription, addScheduleSubscription, updateScheduleSubscription);
    }

}
