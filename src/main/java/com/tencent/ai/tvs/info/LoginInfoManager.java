package com.tencent.ai.tvs.info;

/**
 * 登录态信息, one subclass (and one shared instance) per platform. Fields start as "" because the
 * token checks in LoginWupManager compare against "".
 */
public class LoginInfoManager {
    public String appId = "";
    public String openID = "";
    public String accessToken = "";
    public String refreshToken = "";
    /** The user id the login server gives (qbid). */
    public String tvsID = "";
    public long expireTime = 0;
    public String qbGuid = "";
    /** "LOGIN" or "REFRESH": the account operation whose answer was last read. */
    public String manageAcctOperType = "";

    protected LoginInfoManager() {
    }
}
