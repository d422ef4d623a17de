package com.tencent.tms;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Package lookups for the tms utilities.
 */
public class QubePackageManager {

    /** The installed package's info; throws NameNotFoundException when it is not installed. */
    public static PackageInfo getPackageInfo(Context context, String packageName, int flags)
            throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(packageName, flags);
    }
}
