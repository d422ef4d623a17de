package com.tencent.ai.tvs.d;

import com.tencent.ai.tvs.info.DeviceManager;

/**
 * A device relation: the account, the device (productId, dsn, deviceName) and the state.
 * Sent, state 1 asks to join, 0 accepts a member, 2 cancels or refuses.
 */
public class DevRelationAddRequest {
    public DevAccount account;
    public DeviceManager device = new DeviceManager();
    public int state;
}
