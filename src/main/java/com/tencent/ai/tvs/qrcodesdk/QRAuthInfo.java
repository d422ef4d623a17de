package com.tencent.ai.tvs.qrcodesdk;

/**
 * The WeChat QR sign-in's signature, as the QR service last gave it (LoginManager.requestAuthQrSig).
 */
public class QRAuthInfo {
    private static QRAuthInfo mInstance = null;

    public String authQrSig = "";

    private QRAuthInfo() {
    }

    public static synchronized QRAuthInfo getInstance() {
        if (mInstance == null) {
            mInstance = new QRAuthInfo();
        }
        return mInstance;
    }
}
