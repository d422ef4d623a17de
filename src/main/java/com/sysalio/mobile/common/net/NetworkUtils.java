/*
 * Reports whether the device has an active, connected network, using either a given Context or the
 * application context.
 */
package com.sysalio.mobile.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.sysalio.mobile.common.activity.SysalioApplication;

public class NetworkUtils {
    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo gives null when no default network exists, which counts as
        // disconnected, as does a network that is present but not connected.
        return (info != null && info.isConnected());
    }

    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) SysalioApplication.getAppContext()
                .getApplicationContext().getSystemService(
                        Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return (info != null && info.isConnected());
    }
}
