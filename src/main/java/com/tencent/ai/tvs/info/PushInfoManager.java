package com.tencent.ai.tvs.info;

/**
 * 推送标识 sent with the push-map requests: id type, id and its extra.
 */
public class PushInfoManager {
    private static PushInfoManager mInstance = null;

    public int idType = 0;
    public String id = "";
    public String idExtra = "";

    private PushInfoManager() {
    }

    public static synchronized PushInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new PushInfoManager();
        }
        return mInstance;
    }
}
