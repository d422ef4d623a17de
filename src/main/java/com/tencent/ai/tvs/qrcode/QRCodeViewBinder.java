package com.tencent.ai.tvs.qrcode;

import android.widget.TextView;

/**
 * Lets the SDK's user restyle the QR login screen's texts once its views exist.
 */
public interface QRCodeViewBinder {
    void bindViews(TextView title, TextView hint, TextView custom, TextView refresh);
}
