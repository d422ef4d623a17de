/*
 * Fetches the server's version info on a background thread and decides whether it is newer than
 * the installed app.
 */
package com.sysalio.mobile.version;

import android.text.TextUtils;

import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.utils.BaseUtil;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class VersionManager {
    public static Subscription getServerVersion(String url, Subscriber<HttpResult<SysalioVersion>> subscriber) {
        return queryAppInfo(url, subscriber);
    }

    /**
     * 判断是否有新版本 true:有新版本,false:已是最新版本
     */
    public static boolean hasNewVersion(AppVersion serverVersion) {

        // Example: server code 12 against local 10 gives true, and 10 against 10 gives false; a
        // null record, a code below 1 or an empty download URL gives false with no local lookup.
        boolean newVersion = true;
        if (serverVersion == null || serverVersion.versionCode < 1 || TextUtils.isEmpty(serverVersion.downloadurl)) {
            newVersion = false;
        } else {
            // The installed version code is read through the application context, so no caller
            // context is needed.
            int localCode = BaseUtil.getAppVersionCode(SysalioApplication.getAppContext());
            if (serverVersion.versionCode > localCode) {
                newVersion = true;
            } else {
                newVersion = false;
            }
        }

        return newVersion;
    }

    /**
     * 查询最新的app版本信息
     *
     * @param url
     * @param subscriber
     */
    private static Subscription queryAppInfo(String url, Subscriber<HttpResult<SysalioVersion>> subscriber) {
        // The request runs on the io scheduler and the subscriber is called on the main thread;
        // the returned Subscription can cancel delivery.
        return VersionObservable.queryAppInfo(url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(subscriber);
    }

}
