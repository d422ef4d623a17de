/*
 * Fetches the notice for the user's main device and switches off an alarm, reporting results to
 * INoticeView. When no device mac is known, it first loads the bound device list. getNotice with a
 * usable mac sends the request directly. With an empty mac or the literal text null, it calls
 * getBindDeviceList, which stores the list in the shared DeviceListManager and calls getNotice
 * again with the main device mac. closeAlarm resends an alarm's fields with status 0 through the
 * modifyAlarm endpoint. Requests run on the io scheduler and call back on the main thread.
 */
package com.sysalio.mobile.device.presenter;

import android.content.Context;
import android.text.TextUtils;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.ApiSubscriber;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.bean.AlarmBeans;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.sysalio.mobile.device.bean.Notice;
import com.sysalio.mobile.device.http.DeviceHttpObservables;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.device.view.INoticeView;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import java.util.List;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

public class NoticePresenter extends RxJavaPresenter {

    private static final String TAG = "DeviceMangerPresenter";
    private INoticeView mView;
    private Subscription getNoticeSubscription;
    private Subscription closeAlarmSubscription;
    private Subscription getBindDeviceSubscription;
    private Context mContext;

    public NoticePresenter(Context context, INoticeView mView) {
        this.mContext = context;
        this.mView = mView;
    }

    public void getNotice(String sn) {
        // 没有设备 mac 时先拉取绑定设备列表,再用主设备重新获取
        if (TextUtils.isEmpty(sn) || "null".equals(sn)) {
            Logger.i("sysalio", "getNotice mac is null.");
            getBindDeviceList();

            return;
        } else {
            Logger.i("sysalio", "getNotice mac is null." + sn);
        }
        // There is no defer here, so getNoticeParams runs and the observable is created on the
        // caller's thread when getNotice is called. Only the subscription work moves to io.
        getNoticeSubscription = DeviceHttpObservables.getNotice(getNoticeParams(sn))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult<Notice>>() {
                    @Override
                    protected void onError(String msg) {
                        mView.getNoticeFailed(msg);
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.i("sysalio", "onError=" + e.toString());
                        super.onError(e);
                    }

                    @Override
                    public void onNext(HttpResult<Notice> result) {
                        // A failed result and a success without data both end in the same
                        // server-error callback, so the view cannot tell them apart.
                        if (result.success) {
                            if (result.data == null) {
                                mView.getNoticeFailed("服务器错误");
                            } else {
                                mView.getNoticeSuccess(result.data);
                            }
                        } else {
                            mView.getNoticeFailed("服务器错误");
                        }
                    }

                });

    }

    private String getModifyAlarmParams(AlarmBeans.ArrayAlarmBean alarmBean, String sn) {
        // Resends every alarm field as read from alarmBean, with terminalType fixed to Android and
        // status fixed to 0. The timestamp is taken when closeAlarm is called.
        String content = "userId=" + UserBean.getInstance().getUserId()
                + "&terminalType="
                +"Android"
                + "&id=" + alarmBean.getId()
                + "&mac=" + sn
                + "&startDate=" + alarmBean.getStartDate()
                + "&alarmTime=" + alarmBean.getAlarmTime()
                + "&isLoop=" + alarmBean.getIsLoop()
                + "&loopCycle=" + alarmBean.getLoopCycle()
                + "&alarmName=" + alarmBean.getAlarmName()
                + "&resourceId=" + alarmBean.getResourceId()
                + "&status=" + 0
                + "&volume=" + alarmBean.getVolume()
                + "&timeStamp=" + System.currentTimeMillis();

        return Util.builderParams(content);
    }

    public void closeAlarm(AlarmBeans.ArrayAlarmBean alarmBean, String sn) {
        // As in getNotice, parameters are built immediately on the caller's thread. A failure
        // forwards the server message to closeAlarmFailed even when it is null.
        closeAlarmSubscription = DeviceHttpObservables.modifyAlarm(getModifyAlarmParams(alarmBean, sn))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult>() {
                    @Override
                    protected void onError(String msg) {
                        mView.closeAlarmFailed(msg);
                    }
                    @Override
                    public void onNext(HttpResult result) {
                        if (result.success) {
                            mView.closeAlarmSuccess();
                        } else {
                            mView.closeAlarmFailed(result.message);
                        }
                    }
                });

    }

    private String getNoticeParams(String sn) {
        // The mac comes from DeviceListManager.getMainDeviceSn(). The sn passed to getNotice only
        // decides whether this request is made.
        String content = "userId=" + UserBean.getInstance().getUserId()
                + "&mac=" + DeviceListManager.getInstance().getMainDeviceSn()
                + "&timeStamp=" + System.currentTimeMillis();

        return Util.builderParams(content);
    }

    private String getBindDeviceListParams() {
        String content = "userId=" + UserBean.getInstance().getUserId()
                + "&timeStamp=" + System.currentTimeMillis();
        return Util.builderParams(content);
    }

    public void getBindDeviceList() {
        // Used only as getNotice's fallback. Its errors are logged and reported to the view as notice failures.
        getBindDeviceSubscription = Observable.defer(new Func0<Observable<HttpResult<List<DeviceBean>>>>() {
            @Override
            public Observable<HttpResult<List<DeviceBean>>> call() {
                return DeviceHttpObservables.getBindDeviceList(getBindDeviceListParams());
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ApiSubscriber<HttpResult<List<DeviceBean>>>() {
                    @Override
                    protected void onError(String msg) {
                        // Both error paths end in getNoticeFailed, because this load exists to
                        // feed getNotice.
                        Logger.e(TAG, "getBindDeviceList-onError:" + msg);
                        mView.getNoticeFailed(msg);
                    }

                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onNext(HttpResult<List<DeviceBean>> result) {
                        Logger.d(TAG, "getBindDeviceList-onNext:" + new Gson().toJson(result));
                        if (result.success) {
                            if (result.data == null) {
                                Logger.e(TAG, "getBindDeviceList-onError ");
                                mView.getNoticeFailed("服务器错误");
                            } else {
                                // Storing the list first is what lets getMainDeviceSn, and
                                // getNoticeParams after it, see the main device.
                                DeviceListManager.getInstance().setDeviceList(result.data);
                                String mainSn = DeviceListManager.getInstance().getMainDeviceSn();
                                // This is the same empty and null-text test as in getNotice, so
                                // the retry goes straight to the notice request and cannot
                                // re-enter this fallback. If no main device is found, nothing else
                                // runs and the view gets no notice callback.
                                if (!TextUtils.isEmpty(mainSn) && !"null".equals(mainSn)) {
                                    getNotice(mainSn);
                                }
                            }
                        } else {
                            Logger.e(TAG, "getBindDeviceList-onError ");
                            mView.getNoticeFailed("服务器错误");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.e(TAG, "getBindDeviceList-onError:" + e.getMessage());

                    }
                });
    }

    @Override
    public void unSubscribeAll() {
        // Hands all three subscriptions to the inherited unSubscribe helper instead of checking
        // each one here.
        unSubscribe(getNoticeSubscription, closeAlarmSubscription, getBindDeviceSubscription);
    }
}
