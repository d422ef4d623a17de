/*
 * Wraps a platform Toast so the QR screens can create, position and show a short message.
 */
package com.tencent.ai.tvs.ui;

import android.content.Context;
import android.widget.Toast;

/**
 * A short message over the QR screens.
 */
public class TipToast {
    private final Toast mToast;

    private TipToast(Toast toast) {
        mToast = toast;
    }

    /**
     * duration goes straight to Toast, so Toast.LENGTH_SHORT or LENGTH_LONG apply.
     */
    public static TipToast makeText(Context context, CharSequence text, int duration) {
        return new TipToast(Toast.makeText(context, text, duration));
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        mToast.setGravity(gravity, xOffset, yOffset);
    }

    public void show() {
        mToast.show();
    }
}
