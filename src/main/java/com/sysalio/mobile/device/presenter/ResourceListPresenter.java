/*
 * Loads one page of audio resources for the current user, either songs or rings, and delivers the
 * parsed list to an alarm-ring view. getAllSongs and getAllRings differ only in the resource type
 * code they pass to getAllResourceList. That method defers building the parameters until
 * subscription, runs the call on an IO thread and observes the result on the main thread. Only the
 * most recent request's subscription is kept for unSubscribeAll.
 */
package com.sysalio.mobile.device.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.bean.RingBeans;
import com.sysalio.mobile.device.http.DeviceHttpObservables;
import com.sysalio.mobile.device.view.IAlarmRingView;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class ResourceListPresenter extends RxJavaPresenter {
    private static final String TAG = "ResourceListPresenter";

    //监听对象
    private IAlarmRingView mView;

    //场景代码
    private static final String DEFAULT_SCENE_CODE="alarm";

    //默认从第一页开始
    private static final int DEFAULT_PAGE_INDEX=1;

    //默认一页显示10条数据
    private static final int DEFAULT_PAGE_SIZE = 10;

    //获取歌曲
    private static final int TYPE_SONGS = 1;
    //获取音频
    private static final int TYPE_RINGS = 2;

    public ResourceListPresenter(IAlarmRingView mView) {
        this.mView = mView;
    }

    /**
     * Asks for resource type 1. Page index and size are fixed constants, so only the first 10
     * items of page 1 are ever requested.
     */
    public void getAllSongs() {
        getAllResourceList(TYPE_SONGS);
    }

    public void getAllRings() {
        getAllResourceList(TYPE_RINGS);
    }

    /**
     * 构建获取资源列表请求的参数
     * @return
     */
    private String getReqResourceListParams(int restype) {
        // For rings, the string before builderParams reads
        // userId=<id>&terminalType=Android&resourceType=2&sceneCode=alarm&pageSize=10&pageIndex=1&timeStamp=<ms>,
        // with the timestamp taken fresh on every build.
        String params = "userId=" + UserBean.getInstance().getUserId()
                + "&terminalType=Android"
                + "&resourceType="+restype
                +"&sceneCode=" + DEFAULT_SCENE_CODE
                +"&pageSize="+ DEFAULT_PAGE_SIZE
                +"&pageIndex="+ DEFAULT_PAGE_INDEX
                + "&timeStamp=" + System.currentTimeMillis();
        return Util.builderParams(params);
    }

    /**
     * 获取全部资源
     */
    private Subscription getResourceListSubscription;
    private void getAllResourceList(final int resourceType) {
        // A new call replaces the stored subscription. An earlier request that is still running
        // can then no longer be cancelled through unSubscribeAll, and it may still report to the
        // view.
        getResourceListSubscription = Observable.defer(new Func0<Observable<HttpResult<RingBeans>>>() {
            @Override
            public Observable<HttpResult<RingBeans>> call() {
                return DeviceHttpObservables.getResourceList(getReqResourceListParams(resourceType));
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<HttpResult<RingBeans>>() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {
                    }

                    // This is a plain Subscriber, so transport and parsing failures reach the view
                    // directly as the throwable's message, which can be null.
                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "getAllResourceList-onError:" + e.getMessage());
                        mView.loadingFailed(e.getMessage());
                    }

                    @Override
                    public void onNext(HttpResult<RingBeans> result) {
                        Logger.d(TAG, "getAllResourceList-onNext:" + new Gson().toJson(result));
                        // There are three outcomes. Success with data calls loadingRingSuccess;
                        // success with null data reports "网络请求错误"; any non-success reports
                        // "数据返回错误".
                        if (result.success) {
                            if (result.data == null) {
                                mView.loadingFailed("网络请求错误");
                            } else {
                                mView.loadingRingSuccess(result.data);
                            }
                        } else {
                            mView.loadingFailed("数据返回错误");
                        }
                    }
                });
    }

    @Override
    public void unSubscribeAll() {
        // Skips the call when nothing was requested yet or the last request has already finished.
        if (getResourceListSubscription != null && !getResourceListSubscription.isUnsubscribed()) {
            getResourceListSubscription.unsubscribe();
        }
    }
}
