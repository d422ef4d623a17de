/*
 * Shared QQ login state, built on the first getInstance call, adding the QQ number to the
 * inherited token fields.
 */
package com.tencent.ai.tvs.info;

/**
 * QQ (wtlogin) 登录态; account is the QQ number.
 */
public class QQInfoManager extends LoginInfoManager {
    private static QQInfoManager mInstance = null;

    public String account = "";

    private QQInfoManager() {
    }

    public static synchronized QQInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new QQInfoManager();
        }
        return mInstance;
    }
}
