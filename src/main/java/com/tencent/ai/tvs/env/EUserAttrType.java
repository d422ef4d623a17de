package com.tencent.ai.tvs.env;

/**
 * 用户中心页面: the page LoginProxy.toUserCenter opens.
 */
public enum EUserAttrType {
    HOMEPAGE,
    CPOPERATION,
    INFOSETTING,
    AGREEMENT,
    PRIVACY,
    FEEDBACK,
    RECHARGE
}
