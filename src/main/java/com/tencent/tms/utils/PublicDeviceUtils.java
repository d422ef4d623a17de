package com.tencent.tms.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.List;

import qrom.component.log.QRomLog;

/**
 * Facts about the device: memory, IMEI, running services, screen quirks.
 */
public class PublicDeviceUtils {
    private static final String TAG = "PublicDeviceUtils";

    /** Meizu MX3, whose status bar keeps FLAG_FULLSCREEN apart from FLAG_FORCE_NOT_FULLSCREEN. */
    public static final boolean isMx3 = "mx3".equalsIgnoreCase(Build.DEVICE);

    /**
     * Android 3.x tablets, whose status bar sits at the bottom of the screen and so takes nothing
     * from the top of the drawing area.
     */
    public static boolean isPadWithDownStatusbar() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                && Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2;
    }

    /** Total memory in KB (MemTotal of /proc/meminfo), 0 if it can't be read. */
    public static int getDeviceTotalMemory() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("MemTotal:")) {
                    return Integer.parseInt(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (Exception e) {
            QRomLog.e(TAG, "getDeviceTotalMemory " + e);
        }
        return 0;
    }

    /** Available memory in KB. */
    public static long getDeviceAvailableMemory(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        return info.availMem / 1024;
    }

    /** The device id, or "" when there is none or the app may not read it. */
    public static String getDeviceImei(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm == null ? null : tm.getDeviceId();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            QRomLog.e(TAG, "getDeviceImei " + e);
            return "";
        }
    }

    /** Whether a service of this class name is running. */
    public static boolean isServiceActive(Context context, String serviceClassName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> services = am == null ? null : am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service != null && serviceClassName.equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
