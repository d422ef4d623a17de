package com.tencent.ai.tvs.zxing.b;

import org.json.JSONObject;

/**
 * How the scan screen reports to the SDK's user: onSuccess with the account's devices
 * ({"DevRelationItems": [...]}) once the scanned device is bound or joined, onFailure when it is not.
 */
public interface QRCallback {
    void onSuccess(JSONObject result);

    void onFailure(JSONObject result);
}
