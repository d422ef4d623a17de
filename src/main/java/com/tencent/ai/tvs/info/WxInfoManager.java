/*
 * Shared WeChat login state: one lazily built instance adding unionID and scope to the inherited
 * token fields.
 */
package com.tencent.ai.tvs.info;

/**
 * 微信登录态.
 */
public class WxInfoManager extends LoginInfoManager {
    private static WxInfoManager mInstance = null;

    public String unionID = "";
    public String scope = "";

    private WxInfoManager() {
    }

    public static synchronized WxInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new WxInfoManager();
        }
        return mInstance;
    }
}
