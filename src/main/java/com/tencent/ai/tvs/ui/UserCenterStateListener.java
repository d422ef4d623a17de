/*
 * Receives the outcome of a login or logout operation, with type telling which through LOGIN_TYPE
 * or LOGOUT_TYPE.
 */
package com.tencent.ai.tvs.ui;

import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;

public interface UserCenterStateListener {
    static final int LOGIN_TYPE = 0;
    static final int LOGOUT_TYPE = 1;

    abstract void onSuccess(ELoginPlatform oldPlatform, int type, CommOpInfo commOpInfo);
    abstract void onCancel(int type, CommOpInfo commOpInfo);
    abstract void onError(int type, CommOpInfo commOpInfo);
}
