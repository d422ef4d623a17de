package com.tencent.ai.tvs.zxing.common;

import android.widget.TextView;

/**
 * Lets the SDK's user restyle the login QR screen's texts once its views exist.
 */
public interface ViewBinder {
    void bindViews(TextView firstNumber, TextView title, TextView hint, TextView secondNumber,
                   TextView title2, TextView hint2, TextView state, TextView custom, TextView refresh);
}
