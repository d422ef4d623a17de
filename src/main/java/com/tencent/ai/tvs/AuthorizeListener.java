/*
 * Callback interface whose success, error and cancel methods take an int type, declared next to
 * int codes 0 to 12 for authorization and account operations.
 */
package com.tencent.ai.tvs;

import com.tencent.ai.tvs.comm.CommOpInfo;

/**
 * Interface fields are implicitly public static final, so the codes without those modifiers are
 * constants just like the ones that have them.
 */
public interface AuthorizeListener {

    /**微信授权*/
    public int AUTH_TYPE = 0;
    /**微信标识刷新*/
    public int REFRESH_TYPE = 1;
    /**微信标识交互*/
    public int WX_TVSIDRECV_TYPE = 2;
    /**QQ标识交互*/
    public int QQOPEN_TVSIDRECV_TYPE = 3;
    /**腾讯QQ标识交互*/
    public int QQ_TVSIDRECV_TYPE = 4;
    /**AlphaID鉴权*/
    public int TOKENVERIFY_TYPE = 5;
    /**获取UserInfo*/
    public int USERINFORECV_TYPE = 6;
    /** 微信Token标识校验*/
    public int WX_VALID_LOGIN_TYPE = 7;
    /**QQ Token标识校验*/
    public int QQOPEN_VALID_LOGIN_TYPE = 8;
	/**账号管理*/
    public static final int MANAGEACCT_TYPE = 9;
    /**上报无屏执行状态*/
    public static final int REPORTENDSTATE_TYPE = 10;
    /**获取推送卡片消息*/
    public static final int GETPUSHCARDMSG_TYPE = 11;
    /**闹铃管理*/
    public static final int ALARMMANAGEMENT_TYPE = 12;

    void onSuccess(int type,CommOpInfo info);

    void onError(int type, CommOpInfo info);

    /**
     * Unlike the other two callbacks, cancellation carries only the type and no CommOpInfo.
     */
    void onCancel(int type);
}
