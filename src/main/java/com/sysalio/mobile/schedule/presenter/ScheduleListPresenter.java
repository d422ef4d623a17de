/*
 * Runs the schedule list screen's server calls: loading schedules for a device, switching a
 * schedule's state and deleting one, each reported to an IScheduleListView. Requests are created
 * lazily with Observable.defer, executed on the io scheduler and observed on the Android main
 * thread. One Subscription is kept per operation so unSubscribeAll can cancel them. Query
 * parameters come from the current user in UserBean, the given mac and the time at subscription.
 */
package com.sysalio.mobile.schedule.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.MD5;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.schedule.bean.ScheduleListBean;
import com.sysalio.mobile.schedule.net.ScheduleHttpObservables;
import com.sysalio.mobile.schedule.view.IScheduleListView;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * description：日程列表内容控制类
 *
 */

public class ScheduleListPresenter extends RxJavaPresenter {
    private static final String TAG = "sysalio";
    /**
     * One field per operation, holding only the latest call; a repeated call replaces the earlier
     * reference.
     */
    private Subscription getScheduleListSubscription, updateStatusSubscription, delScheduleSubscription;
    private IScheduleListView mView;

    public ScheduleListPresenter(IScheduleListView view) {
        this.mView = view;
    }

    /**
     * description：获取日程列表接口所需参数
     *
     */
    private String getScheduleListParams(String mac) {
        // Called inside the defer factory below, so the timestamp reflects when the request is
        // subscribed.
        String params = "userId=" + UserBean.getInstance().getUserId() + "&mac=" + mac + "&timeStamp=" + System.currentTimeMillis();
        return Util.builderParams(params);
    }

    /**
     * description：获取日程列表
     *
     */
    public void getScheduleList(final String mac) {
        getScheduleListSubscription = Observable.defer(new Func0<Observable<HttpResult<List<ScheduleListBean>>>>() {
            @Override
            public Observable<HttpResult<List<ScheduleListBean>>> call() {
                return ScheduleHttpObservables.getScheduleList(getScheduleListParams(mac));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult<List<ScheduleListBean>>>() {
                    @Override
                    protected void onError(String msg) {
                        mView.getScheduleListFailed(msg);
                    }

                    @Override
                    public void onNext(HttpResult<List<ScheduleListBean>> result) {
                        Logger.i("sysalio", "getScheduleList-onNext:" + new Gson().toJson(result));
                        if (result.success) {
                            mView.getScheduleListSuccess(result.data);
                        } else {
                            mView.getScheduleListFailed(result.message);
                        }
                    }
                });
    }

    /**
     * description：修改日程状态接口所需参数
     *
     */
    private String getUpdateStatusParams(ScheduleListBean schedule, String mac) {
        String params = "userId=" + UserBean.getInstance().getUserId() + "&mac=" + mac + "&timeStamp=" + System.currentTimeMillis();
        // secId, week and enable are appended after Util.builderParams returns, so they are not in
        // the string it was given; for example secId 3, week "1,2" and enable 0 add
        // "&secId=3&week=1,2&enable=0" to its result.
        return Util.builderParams(params) + "&secId=" + schedule.getSecId() + "&week=" + schedule.getWeek() + "&enable=" + schedule.getEnable();
    }

    /**
     * description：修改日程状态接口
     *
     */
    public void updateStatus(final ScheduleListBean scheduleListBean, final String mac) {
        updateStatusSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                // The bean is read when the request is subscribed, so the enable and week values
                // sent are whatever it holds at that moment, not at the call.
                return ScheduleHttpObservables.updateStatus(getUpdateStatusParams(scheduleListBean, mac));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult>() {
                    @Override
                    protected void onError(String msg) {
                        mView.updateStatusFailed(msg);
                    }

                    @Override
                    public void onNext(HttpResult result) {
                        Logger.i("sysalio", "updateStatus-onNext:" + new Gson().toJson(result));
                        if (result.success) {
                            mView.updateStatusSuccess();
                        } else {
                            mView.updateStatusFailed(result.message);
                        }
                    }
                });
    }

    /**
     * description：删除日程
     *
     */
    public void delSchedule(final String mac, final String secId) {
        delScheduleSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                // Here the whole signature is computed inside defer, so timeStamp and paramSign
                // are fresh on every subscription; secId is passed separately and is not part of
                // the hashed text.
                String userId = UserBean.getInstance().getUserId();
                String timeStamp = String.valueOf(System.currentTimeMillis());
                String params = "userId=" + userId + "&mac=" + mac + "&timeStamp=" + timeStamp;
                // The hashed text is the userId, mac and timeStamp query followed by the fixed key
                // suffix; for userId 7, mac m1 and time 1000 it starts
                // "userId=7&mac=m1&timeStamp=1000&key=".
                String temp = params + "&key=SIGN_KEY_PLACEHOLDER";
                String paramSign = MD5.md5DigestAsHex(temp);
                return ScheduleHttpObservables.delSchedule(userId, mac, secId, timeStamp, paramSign);
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult>() {
                    @Override
                    protected void onError(String msg) {
                        mView.delScheduleFailed(msg);
                    }

                    @Override
                    public void onNext(HttpResult result) {
                        Logger.i("sysalio", "delSchedule-onNext:" + new Gson().toJson(result));
                        // A server answer with success false reaches delScheduleFailed with its
                        // message, the same callback used for subscriber errors.
                        if (result.success) {
                            mView.delScheduleSuccess();
                        } else {
                            mView.delScheduleFailed(result.message);
                        }
                    }
                });
    }

    @Override
    public void unSubscribeAll() {
        // Cancels, through the inherited unSubscribe, the last subscription recorded for each of
        // the three operations.
        unSubscribe(getScheduleListSubscription, updateStatusSubscription, delScheduleSubscription);
    }

}
