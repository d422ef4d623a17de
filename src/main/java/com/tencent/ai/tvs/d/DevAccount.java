package com.tencent.ai.tvs.d;

/**
 * An account in a device relation: acctType "WechatOpenId" or "QQOpenId", the app id and the
 * account's open id.
 */
public class DevAccount {
    public String acctType;
    public String appId;
    public String acctId;
}
