// Stand-in (stubs/): QQ Connect's session token, written from this project's callers; not the vendor's library.
package com.tencent.connect.auth;

public class QQToken {
    private final String mAppId;
    private String mOpenId = "";
    private String mAccessToken = "";
    /** Milliseconds since 1970; 0 when there is no token. */
    private long mExpiresAt;

    public QQToken(String appId) {
        mAppId = appId;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String openId) {
        mOpenId = openId == null ? "" : openId;
    }

    public String getAccessToken() {
        return mAccessToken;
    }

    public long getExpiresAt() {
        return mExpiresAt;
    }

    public void setAccessToken(String token, long expiresAt) {
        mAccessToken = token == null ? "" : token;
        mExpiresAt = expiresAt;
    }

    public boolean isSessionValid() {
        return mAccessToken.length() > 0 && mOpenId.length() > 0 && mExpiresAt > System.currentTimeMillis();
    }
}
