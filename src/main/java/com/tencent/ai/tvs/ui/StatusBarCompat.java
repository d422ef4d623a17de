package com.tencent.ai.tvs.ui;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

/**
 * Colours the status bar: from API 21 through the window; on 19 (translucent status, set by the
 * caller) by a view of the status bar's height placed under it.
 */
public class StatusBarCompat {

    public static void compat(Activity activity, int statusColor) {
        if (Build.VERSION.SDK_INT >= 21) {
            activity.getWindow().setStatusBarColor(statusColor);
        } else if (Build.VERSION.SDK_INT == 19) {
            ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
            int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
            int height = id > 0 ? activity.getResources().getDimensionPixelSize(id) : 0;
            View bar = new View(activity);
            bar.setBackgroundColor(statusColor);
            content.addView(bar, ViewGroup.LayoutParams.MATCH_PARENT, height);
        }
    }
}
