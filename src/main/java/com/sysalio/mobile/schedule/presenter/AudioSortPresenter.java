/*
 * Loads the partition list for a device and reports it to an IAudioSortView. getAudioSortList
 * builds a query from the current user, the given mac and a fresh timestamp, runs the request on
 * the io scheduler and delivers the outcome on the Android main thread. unSubscribeAll cancels the
 * stored subscription.
 */
package com.sysalio.mobile.schedule.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.schedule.bean.AudioSortBean;
import com.sysalio.mobile.schedule.net.ScheduleHttpObservables;
import com.sysalio.mobile.schedule.view.IAudioSortView;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * description：分区内容控制类
 *
 */

public class AudioSortPresenter extends RxJavaPresenter {
    /**
     * Holds only the most recent request; calling getAudioSortList again replaces it, so
     * unSubscribeAll reaches just the latest one.
     */
    private Subscription getAudioSortListSubscription;
    private IAudioSortView mView;

    public AudioSortPresenter(IAudioSortView view) {
        this.mView = view;
    }

    /**
     * description：获取分区列表接口所需参数
     *
     */
    private String getAudioSortListParams(String mac) {
        // This runs inside the defer factory, so the timestamp is taken when the Observable is
        // subscribed, not when getAudioSortList is called.
        String params = "userId=" + UserBean.getInstance().getUserId() + "&mac=" + mac + "&timeStamp=" + System.currentTimeMillis();
        return Util.builderParams(params);
    }

    /**
     * description：获取分区列表
     *
     */
    public void getAudioSortList(final String mac) {
        getAudioSortListSubscription = Observable.defer(new Func0<Observable<HttpResult<List<AudioSortBean>>>>() {
            @Override
            public Observable<HttpResult<List<AudioSortBean>>> call() {
                return ScheduleHttpObservables.getAudioSortList(getAudioSortListParams(mac));
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult<List<AudioSortBean>>>() {
                    @Override
                    protected void onError(String msg) {
                        mView.getAudioSortFailed(msg);
                    }

                    @Override
                    public void onNext(HttpResult<List<AudioSortBean>> result) {
                        Logger.i("sysalio", "getAudioSortList-onNext:" + new Gson().toJson(result));
                        // A response that reports success false still ends in getAudioSortFailed,
                        // carrying the server's message rather than a subscriber error.
                        if (result.success) {
                            mView.getAudioSortSuccess(result.data);
                        } else {
                            mView.getAudioSortFailed(result.message);
                        }
                    }
                });
    }

    @Override
    public void unSubscribeAll() {
        unSubscribe(getAudioSortListSubscription);
    }

}
