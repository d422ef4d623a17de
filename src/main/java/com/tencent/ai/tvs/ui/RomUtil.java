/*
 * Classifies the phone's system as MIUI, Flyme or other: MIUI by a version system property, Flyme
 * by the build display string.
 */
package com.tencent.ai.tvs.ui;

import android.os.Build;

import java.lang.reflect.Method;

/**
 * Which vendor system the phone runs, for the status-bar helpers.
 */
public class RomUtil {

    public enum RomType {
        MIUI, FLYME, OTHER
    }

    public static RomType getRomType() {
        // MIUI is checked first, so a phone matching both tests counts as MIUI.
        if (!"".equals(systemProperty("ro.miui.ui.version.name"))) {
            return RomType.MIUI;
        }
        if (Build.DISPLAY != null && Build.DISPLAY.toLowerCase().contains("flyme")) {
            return RomType.FLYME;
        }
        return RomType.OTHER;
    }

    /**
     * Reads a hidden system property by reflection; a missing key or any failure yields "", which
     * getRomType treats as absent.
     */
    private static String systemProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, "");
        } catch (Exception e) {
            return "";
        }
    }
}
