package com.tencent.ai.tvs.qrcode;

import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;

/**
 * How a QR login screen reports its outcome to the SDK's user.
 */
public interface QRCodeCallback {
    void onSuccess(ELoginPlatform platform, int type, CommOpInfo info);

    void onError(int type, CommOpInfo info);
}
