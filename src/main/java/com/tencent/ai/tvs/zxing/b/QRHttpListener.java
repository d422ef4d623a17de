package com.tencent.ai.tvs.zxing.b;

/**
 * The answer to a scanned code's fetch (QRScanner): a with the answer text, b with the failure.
 */
public interface QRHttpListener {
    void a(int taskType, Object msg);

    void b(int taskType, Object msg);
}
