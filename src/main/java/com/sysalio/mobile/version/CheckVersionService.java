/*
 * Background service that asks the server for the latest app info each time it is started. The
 * query is built from the installed version code, the channel meta-data and a timestamp, and it is
 * sent through VersionManager. The response arrives on the main thread, and only a newer version
 * passing VersionManager.hasNewVersion is rebroadcast locally under CHECK_NEW_VERSION. The service
 * stops itself once the request completes or fails, so it lives only as long as a single check.
 */
package com.sysalio.mobile.version;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;

import com.sysalio.mobile.common.utils.BaseUtil;
import com.sysalio.mobile.common.utils.HttpUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;

import rx.Subscriber;

public class CheckVersionService extends Service {

    /**
     * Broadcast action and extra keys that receivers of the new-version broadcast must use to read
     * the fields.
     */
    public static final String CHECK_NEW_VERSION = "check_new_version";
    public static final String NEW_VERSION_CODE = "new_version_code";
    public static final String NEW_VERSION_NAME = "new_version_name";
    public static final String NEW_VERSION_INFO = "new_version_info";
    public static final String NEW_VERSION_UPDATE = "new_version_update";
    public static final String NEW_VERSION_URL = "new_version_url";
    public static final String NEW_VERSION_MD5 = "new_version_md5";


    private static final String TAG = "CheckVersionService";
    /**
     * Set in onCreate, before any onStartCommand, so notifyActivityNewVersion can always use it;
     * local broadcasts reach only receivers in this app process.
     */
    private LocalBroadcastManager broadcastManager;

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.d(TAG, "onCreate");
        broadcastManager = LocalBroadcastManager.getInstance(this);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Not bindable; the service only works through startService.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command issues a fresh request, so starting the service twice sends two
        // queries.
        checkVersion();
        return super.onStartCommand(intent, flags, startId);
    }

    private void checkVersion() {
        // The timestamp changes the query on every call, so no two requests share the same URL.
        String params = "mobileSystem=Android&"
                + "versionCode=" + BaseUtil.getAppVersionCode(this) + "&"
                + "channel=" + BaseUtil.getMetaDataInnerApplicationNode(this, "UMENG_CHANNEL") + "&"
                + "timeStamp=" + System.currentTimeMillis();
        // Full URL handed to Retrofit's @Url parameter, which overrides the base URL for this
        // call.
        String url = HttpUtil.BASE_URL + "sysalio-interface/app/queryAppInfo.ajax"
                + "?"
                + Util.builderParams(params);
        Subscriber<HttpResult<SysalioVersion>> subscriber = new Subscriber<HttpResult<SysalioVersion>>() {
            @Override
            public void onCompleted() {
                // Runs after onNext, so the service stops whether or not a broadcast was sent.
                CheckVersionService.this.stopSelf();
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG, "checkVersion-e:" + e.getMessage());
                // On a network or parse error nothing is broadcast and the service still stops.
                CheckVersionService.this.stopSelf();
            }

            @Override
            public void onNext(HttpResult<SysalioVersion> sysalioVersionHttpResult) {
                // A result with success false is ignored; a null data payload is rejected by
                // hasNewVersion, which returns false.
                if (sysalioVersionHttpResult.success) {
                    SysalioVersion serverVersion = sysalioVersionHttpResult.data;
                    if (VersionManager.hasNewVersion(serverVersion)) {
                        notifyActivityNewVersion(serverVersion);
                    }
                }
            }
        };
        VersionManager.getServerVersion(url, subscriber);
    }

    private void notifyActivityNewVersion(SysalioVersion version) {
        // forceUpdate, showLog, the version name, the URL and md5value go in as String extras and
        // versionCode as an int, so receivers must read them with the matching getters.
        Intent i = new Intent(CHECK_NEW_VERSION);
        i.putExtra(NEW_VERSION_CODE, version.versionCode);
        i.putExtra(NEW_VERSION_NAME, version.version);
        i.putExtra(NEW_VERSION_INFO, version.showLog);
        i.putExtra(NEW_VERSION_UPDATE, version.forceUpdate);
        i.putExtra(NEW_VERSION_URL, version.downloadurl);
        i.putExtra(NEW_VERSION_MD5, version.md5value);
        broadcastManager.sendBroadcast(i);
    }
}
