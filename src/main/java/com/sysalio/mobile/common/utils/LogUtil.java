package com.sysalio.mobile.common.utils;

/**
 * Short form of Logger used by the device lists.
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Logger.d(tag, msg);
    }
}
