package com.tencent.ai.tvs.zxing.common;

import android.view.KeyEvent;

/**
 * Sees every key event a QR screen dispatches (remote-control keys on a TV).
 */
public interface KeyEventHandler {
    void onKeyEvent(KeyEvent event);
}
