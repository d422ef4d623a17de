/*
 * Callback interface for binding and push-mapping operations, with codes 51 to 60 that stay apart
 * from the 0 to 12 in AuthorizeListener.
 */
package com.tencent.ai.tvs;

import com.tencent.ai.tvs.comm.CommOpInfo;

/**
 * As in any interface, the fields are implicitly static and final even without those modifiers.
 */
public interface BindingListener {

    /**获取验证码*/
    public int GET_CAPTCHA_TYPE = 51;
    /**绑定手机号*/
    public int BIND_PHONENUMBER_TYPE = 52;
    /**ApiBindLocation*/
    public int BIND_LOCATION_TYPE = 53;
    /**ApiQueryLocation*/
    public int QUERY_LOCATION_TYPE = 54;
    /**ApiSetPushMapInfoEx*/
    public int SET_PUSH_MAP_INFOEX_TYPE = 55;
    /**ApiDelPushMapInfo*/
    public int DEL_PUSH_MAP_INFO_TYPE = 56;
    /**ApiGetPushDeviceInfo*/
    public int GET_PUSH_DEVICE_INFO_TYPE = 57;
    /**ApiGetBoundAcctByPushInfo*/
    public int GET_BOUND_ACCT_BY_PUSH_INFO_TYPE = 58;
    /**ApiGetMemberStatus*/
    public int BIND_GET_MEMBER_STATUS_TYPE = 59;
    /**ApiGetDeviceStatus*/
    public  int BIND_GET_DEVICE_STATUS_TYPE = 60;

    void onSuccess(int type, CommOpInfo info);

    /**
     * No cancel callback is declared, so implementers handle only success and error.
     */
    void onError(int type, CommOpInfo info);

}
