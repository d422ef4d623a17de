package com.tencent.ai.tvs;

/**
 * What the QR screens tell the rest of the SDK about themselves.
 */
public class AppState {
    /** True while a QR login screen (DDQRShowActivity) has been opened; the scan screen clears it. */
    public static boolean loginUiShown = false;
}
