package com.tencent.ai.tvs.zxing.activity;

/**
 * Where the scan screen reports its statistics events: a(event, key, value).
 */
public interface ScanCallback {
    void a(String event, String key, String value);
}
