package com.sysalio.mobile.im.util;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.sysalio.mobile.common.activity.SysalioApplication;

/**
 * Device facts: network type and screen size.
 */
public class TDevice {

    /**
     * True when the active network is Wi-Fi and connected (false on mobile data or offline).
     */
    public static boolean isWifiOpen() {
        ConnectivityManager cm = (ConnectivityManager) SysalioApplication.getAppContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /** Screen width in pixels. */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
