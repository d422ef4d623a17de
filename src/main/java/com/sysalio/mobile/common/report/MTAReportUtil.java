package com.sysalio.mobile.common.report;

import android.content.Context;
import android.os.SystemClock;

import com.sysalio.mobile.common.utils.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics: events, and how long a timed event lasted, written to the log.
 */
public class MTAReportUtil {
    private static final String TAG = "MTAReportUtil";
    private static final Map<String, Long> sBeginTimes = new HashMap<>();

    public static void initMTA(boolean isDebug) {
        Logger.d(TAG, "initMTA debug=" + isDebug);
    }

    public static void startStatService(Context context, String appKey, String sdkVersion) {
        Logger.d(TAG, "startStatService appKey=" + appKey + " version=" + sdkVersion);
    }

    public static void trackCustomEvent(Context context, String eventId, String... args) {
        Logger.d(TAG, "event " + eventId + " " + Arrays.toString(args));
    }

    /**
     * Starts timing eventId with these args; a second begin restarts it.
     */
    public static synchronized void trackCustomBeginEvent(Context context, String eventId, String... args) {
        sBeginTimes.put(eventId + Arrays.toString(args), SystemClock.elapsedRealtime());
    }

    /**
     * Logs how long eventId lasted; an end without a begin is ignored.
     */
    public static synchronized void trackCustomEndEvent(Context context, String eventId, String... args) {
        Long begin = sBeginTimes.remove(eventId + Arrays.toString(args));
        if (begin != null) {
            Logger.d(TAG, "event " + eventId + " " + Arrays.toString(args) + " lasted "
                    + (SystemClock.elapsedRealtime() - begin) + " ms");
        }
    }
}
