package com.tencent.ai.tvs.zxing.b;

import android.widget.TextView;

/**
 * Lets the SDK's user restyle the sharing QR screen's texts once its views exist.
 */
public interface LayoutStyler {
    void applyStyle(TextView title, TextView hint, TextView custom, TextView refresh);
}
