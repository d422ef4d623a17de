/*
 * Reads and writes int settings in the private "settings" preferences file, with each put saved
 * through apply.
 */
package com.sysalio.mobile.common.utils;

import android.content.Context;

/**
 * The camera screen's settings, kept in their own preferences file.
 */
public class Settings {

    /**
     * A separate file, so keys here never clash with PrefsHelper's "prefs" keys.
     */
    private static final String FILE_NAME = "settings";

    public static void put(Context context, String key, int value) {
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static int get(Context context, String key, int defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getInt(key, defValue);
    }
}
