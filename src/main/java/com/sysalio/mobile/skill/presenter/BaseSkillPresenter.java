/*
 * Loads skill lists and changes a skill's subscription or reminder time for the current user and
 * main device, and reports the outcome to an ISkillBaseView. Each request is wrapped in
 * Observable.defer, so its query string is built when it is subscribed on the io scheduler. The
 * millisecond timestamp is taken at that point too. The view callbacks run on the Android main
 * thread. Each kind of request keeps its latest Subscription in a field so that unSubscribeAll can
 * cancel it.
 */
package com.sysalio.mobile.skill.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.skill.bean.ChildSkill;
import com.sysalio.mobile.skill.bean.SkillListBean;
import com.sysalio.mobile.skill.http.SkillHttpObservables;
import com.sysalio.mobile.skill.view.ISkillBaseView;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class BaseSkillPresenter extends RxJavaPresenter {

    private ISkillBaseView view;
    private static final String TAG = "sysalio";
    /**
     * Only the most recent skill-list request is held. A new call replaces it without cancelling
     * the earlier one.
     */
    private Subscription getSkillsSubscription;
    private Subscription subscriptionServiceSubscription;

    public BaseSkillPresenter(ISkillBaseView view) {
        this.view = view;

    }

    private String getReqSubscriptionServiceParams(ChildSkill childSkill, String flag, boolean isModifyTime) {
        // These first pairs, including the current millisecond timestamp, go through
        // Util.builderParams. The schedule pairs below are appended to its output unchanged.
        String params = "userId=" + UserBean.getInstance().getUserId() + "&mac=" + DeviceListManager.getInstance().getMainDeviceSn() +
                "&skillId=" + childSkill.getSkillId() + "&subStates=" + childSkill.getSubStates() + "&flag=" + flag +
                "&timeStamp=" + System.currentTimeMillis();
        String reqParams = Util.builderParams(params);
        // Example: with isModifyTime true, week "1,3,5" and remindTime "08:00", the query ends in
        // &week=1,3,5&remindTime=08:00&isloop=1&subFlag=1. In the plain subscription mode subFlag
        // is 0.
        return reqParams +
                "&week=" + childSkill.getWeek() +
                "&remindTime=" + childSkill.getRemindTime() +
                "&isloop=1" +
                "&subFlag=" + (isModifyTime ? "1" : "0");
    }

    public void modifySubTime(final ChildSkill childSkill) {
        // A time change reuses the subscription request with position 0 and flag "true". On
        // success the view gets modifyTimeSuccess with the bean, so the position is never
        // reported.
        subscriptionService(childSkill, 0, "true", true);
    }

    /**
     * 订阅服务
     */
    public void subscriptionService(final ChildSkill childSkill, final int position, final String flag) {

        // isModifileTime is false here, so the outcome goes to the subscription callbacks, along
        // with the row position.
        subscriptionService(childSkill, position, flag, false);
    }

    public void subscriptionService(final ChildSkill childSkill, final int position, final String flag, final boolean isModifileTime) {

        // defer postpones building the parameters and the Retrofit call until subscription.
        // Because of subscribeOn, that work runs on the io scheduler and the timestamp is taken
        // then. observeOn brings the results back to the main thread.
        subscriptionServiceSubscription = Observable.defer(new Func0<Observable<HttpResult>>() {
            @Override
            public Observable<HttpResult> call() {
                return SkillHttpObservables.subscriptionService(getReqSubscriptionServiceParams(childSkill, flag, isModifileTime));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ApiSubscriber<HttpResult>() {
            @Override
            public void onStart() {
                // In RxJava 1, onStart runs synchronously on the thread that calls subscribe,
                // before the request starts.
                view.showLoading();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            protected void onError(String msg) {
                // A failure message is routed by the same mode split that onNext uses.
                if (isModifileTime) {
                    view.modifyTimeFailed(msg);
                } else {
                    view.subscriptionFailed(msg);
                }
            }


            @Override
            public void onNext(HttpResult result) {
                Logger.d(TAG, "subscriptionService-onNext:" + new Gson().toJson(result));
                // On success, time-change mode returns the bean to the view. Subscription mode
                // passes an empty message, the bean and the caller's position.
                if (result.success) {
                    if (isModifileTime) {
                        view.modifyTimeSuccess(childSkill);
                    } else {
                        view.subscriptionSuccess("", childSkill, position);
                    }
                } else {
                    // A rejection whose message contains "更换" becomes a change prompt in both
                    // modes. Any other rejection goes to modifyTimeFailed while a time is being
                    // modified, and to subscriptionFailed otherwise.
                    if (result.message != null && result.message.contains("更换")) {//该时间提示更改
                        view.showChangeNewSub(result.message);
                    } else if (isModifileTime) {
                        view.modifyTimeFailed(result.message);
                    } else {
                        view.subscriptionFailed(result.message);
                    }
                }
            }

        });
    }


    /**
     * 获取我的技能
     */
    public void getMySkillList() {
        // The "0" here is ChildSkill.STATUS_SUBSCRIBED. This builds
        // roleId=&userId=…&mac=…&subStates=0, which lists subscribed skills from every role.
        getSkillList("", "0");
    }

    /**
     * 获取所有技能
     */
    public void getSkillList() {
        // Both filters are empty, so any role and any subscription state is requested.
        getSkillList("", "");
    }

    /**
     * 获取所有技能，含分类
     */
    public void getSkillList(String roleId) {
        // Filters by role and leaves the subscription state open.
        getSkillList(roleId, "");
    }

    /**
     * 获取所有的技能
     *
     * @param roleId    为空代表查询所有
     * @param subStates 0:已订阅 1:未订阅
     */
    public void getSkillList(final String roleId, final String subStates) {
        Logger.i(TAG, "getSkillList...start");
        getSkillsSubscription = Observable.defer(new Func0<Observable<HttpResult<SkillListBean>>>() {

            @Override
            public Observable<HttpResult<SkillListBean>> call() {
                return SkillHttpObservables.getSkillList(getReqSkillListParams(roleId, subStates));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new ApiSubscriber<HttpResult<SkillListBean>>() {
            @Override
            public void onStart() {
                // This runs on the calling thread before the deferred request is built.
                view.showLoading();
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // super runs first so that ApiSubscriber's own failure handling, which can also
                // reach onError(String), still happens before this log line.
                super.onError(e);
                Logger.e(TAG, "getSkillList-onError:" + e.getMessage());
            }

            @Override
            protected void onError(String msg) {
                view.loadingSkillsFailed(msg);
            }

            @Override
            public void onNext(HttpResult<SkillListBean> result) {
                Logger.d(TAG, "getSkillList-onNext:" + new Gson().toJson(result));

                if (result.success) {
                    // Success with no data counts as a failure, so loadingSkillsSuccess never
                    // receives null.
                    if (result.data == null) {
                        view.loadingSkillsFailed("无数据");
                    } else {
                        view.loadingSkillsSuccess(result.data);
                    }
                } else {
                    // A rejection always shows this fixed text, and result.message is not passed
                    // on.
                    view.loadingSkillsFailed("数据返回错误");
                }
            }

        });
    }

    private String getReqSkillListParams(String roleId, String subStates) {
        // This query does not go through Util.builderParams and carries no timestamp. Empty
        // arguments go out as empty values, such as roleId=.
        String params = "roleId=" + roleId + "&userId=" + UserBean.getInstance().getUserId() + "&mac=" +
                DeviceListManager.getInstance().getMainDeviceSn() + "&subStates=" + subStates;
        return params;
    }

    @Override
    public void unSubscribeAll() {
        // The null checks cover the case where that kind of request was never started. Only the
        // latest Subscription of each kind is cancelled.
        if (getSkillsSubscription != null && !getSkillsSubscription.isUnsubscribed()) {
            getSkillsSubscription.unsubscribe();
        }
        if (subscriptionServiceSubscription != null && !subscriptionServiceSubscription.isUnsubscribed()) {
            subscriptionServiceSubscription.unsubscribe();
        }
    }
}
