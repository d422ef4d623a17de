package com.tencent.ai.tvs.qrcode;

/**
 * The extra button a QR screen shows under its code, as the SDK's user describes it.
 */
public interface CustomButton {
    /** View.VISIBLE, INVISIBLE or GONE. */
    int getVisibility();

    boolean isEnabled();

    String getText();

    void onClick();

    void onLongClick();
}
