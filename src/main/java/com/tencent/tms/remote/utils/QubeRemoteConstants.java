package com.tencent.tms.remote.utils;

import android.os.Build;

/**
 * Values RemoteUtil looks up once and keeps (null until then), and the platform levels the
 * utilities branch on.
 */
public class QubeRemoteConstants {

    public static String APP_PACKAGE_NAME_DB;
    public static String APP_KEY;
    public static String APP_CHANNEL;
    public static String PROCESSNAME;

    /** Below Android 3.0 (API 11). */
    public static final boolean sLessHoneycomb = Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
    /** Below Android 4.2 (API 17), where UserHandle is missing. */
    public static final boolean sLessJellybeanMr1 = Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1;
}
