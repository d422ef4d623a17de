// Stand-in (stubs/): the crash reporter (com.tencent.feedback). While it is on, crashes (uncaught
// ones once started, and those handed in) are kept in memory for this run with the listener's
// extra message; there is no server to send them to.
package com.tencent.feedback.eup;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class CrashReport {
    private static final String TAG = "CrashReport";
    private static final List<String> sCrashes = new ArrayList<>();
    private static final CrashStrategyBean sStrategy = new CrashStrategyBean();
    private static CrashHandleListener sListener;
    private static boolean sEnabled = true;
    private static boolean sLog;
    private static String sUserId;

    /**
     * This stub ignores uploadListener and isUploadProcess and uploads nothing, unlike the real
     * reporter, which sends crashes to its server. Of strategy, only the GPRS upload limit is
     * copied, and this stub never applies it.
     */
    public static synchronized boolean initCrashReport(Context context, CrashHandleListener listener,
            Object uploadListener, boolean isUploadProcess, CrashStrategyBean strategy) {
        boolean first = sListener == null;
        sListener = listener;
        if (strategy != null) {
            sStrategy.setMaxUploadNum_GPRS(strategy.getMaxUploadNum_GPRS());
        }
        if (first) {
            final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable e) {
                    keep(thread, e, "uncaught", null);
                    if (previous != null) {
                        previous.uncaughtException(thread, e);
                    }
                }
            });
        }
        return true;
    }

    public static synchronized void setCrashReportAble(boolean enabled) {
        sEnabled = enabled;
    }

    public static void setLogAble(boolean isLogAble, boolean isDetail) {
        sLog = isLogAble;
    }

    public static CrashStrategyBean getCrashRuntimeStrategy() {
        return sStrategy;
    }

    public static synchronized void setUserId(Context context, String userId) {
        sUserId = userId;
    }

    /** Crashes kept so far. */
    public static synchronized int countExceptionDatas(Context context) {
        return sCrashes.size();
    }

    /** Keeps a caught exception as a crash; false while reporting is off. */
    public static boolean handleCatchException(Thread thread, Throwable e, String tag, byte[] detail) {
        return keep(thread, e, tag, detail);
    }

    private static boolean keep(Thread thread, Throwable e, String tag, byte[] detail) {
        CrashHandleListener listener;
        synchronized (CrashReport.class) {
            if (!sEnabled) {
                return false;
            }
            listener = sListener;
        }
        String type = e.getClass().getName();
        String stack = Log.getStackTraceString(e);
        long time = System.currentTimeMillis();
        String extra = "";
        if (listener != null) {
            listener.onCrashHandleStart(false);
            extra = listener.getCrashExtraMessage(false, type, thread.getName(), stack, 0, time);
            listener.onCrashSaving(false, type, thread.getName(), stack, 0, time, sUserId, null,
                    UUID.randomUUID().toString());
        }
        synchronized (CrashReport.class) {
            sCrashes.add(tag + " " + type + " (user " + sUserId + ")\n" + stack + extra);
        }
        if (sLog) {
            Log.w(TAG, tag + ": " + type);
        }
        if (listener != null) {
            listener.onCrashHandleEnd(false);
        }
        return true;
    }
}
