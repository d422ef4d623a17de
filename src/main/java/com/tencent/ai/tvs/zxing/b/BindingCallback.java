package com.tencent.ai.tvs.zxing.b;

import com.tencent.ai.tvs.d.DevRelationMember;

/**
 * Told when the device's admin let a member join.
 */
public interface BindingCallback {
    void onBindingSuccess(DevRelationMember member);
}
