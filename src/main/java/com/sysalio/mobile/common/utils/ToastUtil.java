/*
 * Static wrappers around Toast.makeText that build and show a toast in one call, in short or long
 * duration, from either a literal string or a string resource id.
 */
package com.sysalio.mobile.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static final void showShortToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * The int overloads treat msgId as a string resource id, not as text to display.
     */
    public static final void showShortToast(Context context,
                                            int msgId) {
        Toast.makeText(context, msgId, Toast.LENGTH_SHORT).show();
    }

    public static final void showLongToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
    }

    public static final void showLongToast(Context context, int msgId) {
        Toast.makeText(context, msgId, Toast.LENGTH_LONG).show();
    }
}
