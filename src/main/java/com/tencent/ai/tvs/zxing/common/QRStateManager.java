package com.tencent.ai.tvs.zxing.common;

import java.util.HashMap;

/**
 * QR code states by key ("binding", "dev_relationship"): 1 shown, 2 scanned, 3 refused or
 * released, 4 confirmed. stateMap holds the state last set (BindingListener type 61),
 * queryStateMap the state last read from the server (type 62).
 */
public class QRStateManager {
    private static QRStateManager mInstance = null;

    public HashMap<String, Integer> stateMap = new HashMap<String, Integer>();
    public HashMap<String, Integer> queryStateMap = new HashMap<String, Integer>();

    private QRStateManager() {
    }

    public static synchronized QRStateManager getInstance() {
        if (mInstance == null) {
            mInstance = new QRStateManager();
        }
        return mInstance;
    }
}
