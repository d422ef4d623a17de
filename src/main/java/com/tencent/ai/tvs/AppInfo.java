package com.tencent.ai.tvs;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The app and phone details the user-center page is told (TVSAssistActivity.getAccountInfo).
 */
public class AppInfo {

    /** versionName of the host app, "" when it cannot be read. */
    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPlatform() {
        return "android";
    }
}
