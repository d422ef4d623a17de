package com.tencent.ai.tvs.d;

/**
 * An account that scanned a device's sharing code and waits to join it.
 */
public class DevRelationMember {
    public String acctType;
    public String appId;
    public String acctId;
    public String nickName;
    public String headImgUrl;
}
