package com.tencent.ai.tvs.zxing.activity;

/**
 * Where the scan screen reports its statistics events.
 */
public interface ScanCallback {
    void report(String event, String key, String value);
}
