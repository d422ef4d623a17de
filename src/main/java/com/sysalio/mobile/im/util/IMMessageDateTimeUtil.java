/*
 * Formats message timestamps as short numeric or Chinese-unit date strings through two shared
 * SimpleDateFormat instances, and turns a second count into a minutes:seconds label.
 */
package com.sysalio.mobile.im.util;

import android.support.annotation.NonNull;

import java.text.SimpleDateFormat;
import java.util.Date;

public class IMMessageDateTimeUtil {

    private static SimpleDateFormat format = new SimpleDateFormat("yy-MM-dd HH:mm");

    private static SimpleDateFormat china_format = new SimpleDateFormat("yyyy年MM月dd日HH时mm分");

    public static String getTimeStr(@NonNull Date date) {
        return format.format(date);
    }

    public static String getChinaTimeStr(@NonNull Date date) {
        return china_format.format(date);
    }

    /**
     * Example: 125 gives 02:05; minutes are not capped at 59, so 3725 gives 62:05.
     */
    public static String secondToStr(int second) {
        int min = second / 60;
        int sec = second % 60;
        return String.format("%02d:%02d", min, sec);
    }
}
