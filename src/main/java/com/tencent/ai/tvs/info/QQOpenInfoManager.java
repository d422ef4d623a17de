/*
 * Shared QQ Connect login state: one lazily built instance holding only the inherited token
 * fields.
 */
package com.tencent.ai.tvs.info;

/**
 * QQ互联登录态.
 */
public class QQOpenInfoManager extends LoginInfoManager {
    private static QQOpenInfoManager mInstance = null;

    private QQOpenInfoManager() {
    }

    public static synchronized QQOpenInfoManager getInstance() {
        if (mInstance == null) {
            mInstance = new QQOpenInfoManager();
        }
        return mInstance;
    }
}
