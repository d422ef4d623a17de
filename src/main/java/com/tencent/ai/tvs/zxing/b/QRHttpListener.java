package com.tencent.ai.tvs.zxing.b;

/**
 * The answer to a scanned code's fetch (QRScanner): onSuccess with the answer text, onError with the failure.
 */
public interface QRHttpListener {
    void onSuccess(int taskType, Object msg);

    void onError(int taskType, Object msg);
}
