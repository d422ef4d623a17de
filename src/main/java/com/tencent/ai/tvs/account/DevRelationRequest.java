package com.tencent.ai.tvs.account;

/**
 * One QR binding or device-relation request for a device (product id + dsn), as the QR screens
 * build it for LoginManager.
 */
public class DevRelationRequest {
    public String productId;
    public String dsn;
    /** Binding operation: 1 bind, 2 release. */
    public int opType;
    /** Relation operation the request stands for (1 when the device asks for its relations). */
    public int devRelationState;
    /** JSON with the device's strUniqueId, strAppKey, strNickname and strProfilePicUrl. */
    public String extraInfo;
}
