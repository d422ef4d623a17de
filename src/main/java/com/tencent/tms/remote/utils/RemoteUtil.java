/*
 * Static helpers that report network state, locale and app identity values, caching the identity
 * values in static fields of QubeRemoteConstants. The package name, key and channel are read when
 * first needed from a QubeCommonBaseConfig that is created by reflection and held in mBaseConfig.
 * Any getter whose cached value is empty retries the lookup, so a failed load is attempted again
 * on later calls. The process name is cached the same way from ActivityThread.
 */
package com.tencent.tms.remote.utils;

import android.app.ActivityThread;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.tms.QubeCommonBaseConfig;

import java.util.Locale;

import qrom.component.log.QRomLog;

public class RemoteUtil {
    private static final String TAG = "RemoteUtil";

    /**
     * Created lazily by getConfig; stays null while the config class cannot be loaded.
     */
    private static QubeCommonBaseConfig mBaseConfig = null;

    /**
     * 是否连网
     */
    public static boolean isNetWorkConnected(Context context) {

        if (context == null) {
            return false;
        }

        boolean isNetWorkConnect = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null) {
                NetworkInfo info = cm.getActiveNetworkInfo();
                if (info != null && info.isConnected()) {
                    isNetWorkConnect = true;
                }
            }
        } catch (Exception e) {
            // If querying connectivity throws, the device is treated as connected rather than
            // offline.
            isNetWorkConnect = true;
            e.printStackTrace();
        }

        return isNetWorkConnect;
    }

    /**
     * 获取包名
     * 
     * @return 包名
     */
    public static String getAppPackageName() {
        // A null or empty cached value triggers initCommonConfig, which fills both the package
        // name and the key.
        if (!StringUtil.isEmpty(QubeRemoteConstants.APP_PACKAGE_NAME_DB)) {
            return QubeRemoteConstants.APP_PACKAGE_NAME_DB;
        } else {
            initCommonConfig();
            return QubeRemoteConstants.APP_PACKAGE_NAME_DB;
        }
    }

    /**
     * 获取应用key
     */
    public static String getAppKey() {
        if (!StringUtil.isEmpty(QubeRemoteConstants.APP_KEY)) {
            return QubeRemoteConstants.APP_KEY;
        } else {
            initCommonConfig();
            return QubeRemoteConstants.APP_KEY;
        }
    }

    /**
     * 获取渠道号
     */
    public static String getChannel() {
        if (!StringUtil.isEmpty(QubeRemoteConstants.APP_CHANNEL)) {
            return QubeRemoteConstants.APP_CHANNEL;
        } else {
            // The channel is loaded on its own, not through initCommonConfig; with no config it
            // stays empty and the next call tries again.
            QubeCommonBaseConfig config = getConfig();
            if (config != null) {
                QubeRemoteConstants.APP_CHANNEL = config.getChannel();
            }

            return QubeRemoteConstants.APP_CHANNEL;
        }
    }

    /**
     * 获取当前进程的名字
     */
    public static String getProcessName() {
        if (!StringUtil.isEmpty(QubeRemoteConstants.PROCESSNAME)) {
            return QubeRemoteConstants.PROCESSNAME;
        } else {
            try {
                // Any error is ignored, leaving the cached name empty so a later call tries again.
                QubeRemoteConstants.PROCESSNAME = ActivityThread.currentActivityThread()
                        .getProcessName();
            } catch (Exception e) {
            }

            return QubeRemoteConstants.PROCESSNAME;
        }
    }

    /**
     * 初始化包名跟key
     */
    private static void initCommonConfig() {
        try {
            QubeCommonBaseConfig config = getConfig();
            if (config != null) {
                QubeRemoteConstants.APP_PACKAGE_NAME_DB = getConfig().getAppPackageName();
                QubeRemoteConstants.APP_KEY = getConfig().getAppKey();
            }
        } catch (Exception e) {
            // On failure both values are cleared, so the getters attempt the load again next time.
            QubeRemoteConstants.APP_PACKAGE_NAME_DB = null;
            QubeRemoteConstants.APP_KEY = null;
            QRomLog.w(TAG, "initAppInfoByAppConfig -> err msg : " + e.getMessage());
        }
    }

    /**
     * 判断当前的语言环境是否中文
     */
    public static boolean isCHDefaultLocale(Context context) {
        Configuration config = context.getResources().getConfiguration();
        Locale locale = config.locale;
        // A missing locale, or any locale whose language code is zh (including the China and
        // Taiwan variants), counts as Chinese.
        if (locale == null
                || ("zh".equalsIgnoreCase(locale.getLanguage()))
                || (Locale.CHINA.equals(locale))
                || (Locale.CHINESE.equals(locale))
                || (Locale.TAIWAN.equals(locale))
                || (null == locale)
                ) {
            return true;
        } else {
            return false;
        }
    }

    @SuppressWarnings("unchecked")
    private static QubeCommonBaseConfig getConfig() {
        try {
            // Creation is synchronized on the class, so concurrent callers share one instance;
            // instantiation errors are swallowed and null is returned, so a later call tries
            // again.
            synchronized (RemoteUtil.class) {
                if (mBaseConfig == null) {
                    Class c = Class.forName("qrom.component.config.QubeCommonConfig");
                    mBaseConfig = (QubeCommonBaseConfig) c.newInstance();
                }
            }
        } catch (Exception e) {

        }

        return mBaseConfig;
    }
}
