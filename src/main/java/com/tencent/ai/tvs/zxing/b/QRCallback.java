package com.tencent.ai.tvs.zxing.b;

import org.json.JSONObject;

/**
 * How the scan screen reports to the SDK's user: a with the account's devices
 * ({"DevRelationItems": [...]}) once the scanned device is bound or joined, b when it is not.
 */
public interface QRCallback {
    void a(JSONObject result);

    void b(JSONObject result);
}
