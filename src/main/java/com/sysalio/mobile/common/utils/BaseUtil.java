/*
 * Small helpers over the package manager and system services: the app's version code and name, a
 * meta-data value from the manifest's application entry, opening a URL with a view intent, and
 * toggling the soft keyboard. Lookups that fail are logged and give 0 or "" instead of throwing.
 */
package com.sysalio.mobile.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.inputmethod.InputMethodManager;

/**
 * The app's version and manifest meta-data, opening a web page, the soft keyboard.
 */
public class BaseUtil {

    private static final String TAG = "BaseUtil";

    public static int getAppVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // 0 means the package info could not be read.
        return info == null ? 0 : info.versionCode;
    }

    public static String getAppVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        // A missing info or version name both give "", so callers never get null.
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getPackageInfo:" + e.getMessage());
            return null;
        }
    }

    /**
     * @return the value of the application's meta-data entry, or "" when there is none
     */
    public static String getMetaDataInnerApplicationNode(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf turns meta-data that is not text into text; for example, an integer
            // entry of 5 gives "5".
            if (info.metaData != null && info.metaData.get(name) != null) {
                return String.valueOf(info.metaData.get(name));
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.e(TAG, "getMetaData:" + e.getMessage());
        }
        return "";
    }

    public static void startUrl(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Starting an activity from a context that is not an Activity needs
        // FLAG_ACTIVITY_NEW_TASK. If no app handles the URL, startActivity throws, and that is not
        // caught here.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void toggleSoftInput(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Toggling shows the keyboard when it is hidden and hides it when it is shown;
            // HIDE_NOT_ALWAYS leaves it up if the user had forced it open.
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
