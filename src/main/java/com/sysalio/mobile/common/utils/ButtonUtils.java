package com.sysalio.mobile.common.utils;

/**
 * Tells a second tap on the same view within a short interval from a real one.
 */
public class ButtonUtils {

    private static final long INTERVAL = 800;
    private static long lastClickTime;
    private static int lastViewId = -1;

    public static synchronized boolean isFastDoubleClick(int viewId) {
        long now = System.currentTimeMillis();
        boolean fast = viewId == lastViewId && now - lastClickTime < INTERVAL;
        lastClickTime = now;
        lastViewId = viewId;
        return fast;
    }
}
