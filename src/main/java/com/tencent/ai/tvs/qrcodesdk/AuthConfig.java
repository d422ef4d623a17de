package com.tencent.ai.tvs.qrcodesdk;

import java.security.SecureRandom;

/**
 * What the WeChat QR sign-in is signed over besides the app id: this SDK's QR address (the
 * nonce) and a random number drawn once per run (the stamp).
 */
public class AuthConfig {
    public static final String DEV_SERVER_URL = "https://qrlogin.example/qrcode/sdk";
    public static final String QR_RANDOM = String.valueOf(new SecureRandom().nextInt(Integer.MAX_VALUE));
}
