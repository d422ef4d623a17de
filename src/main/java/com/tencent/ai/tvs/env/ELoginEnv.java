package com.tencent.ai.tvs.env;

/**
 * 登录与用户中心环境. The ordinal is what LoginWupManager stores under "loginenv" and
 * "usercenterenv"; FORMAL (0) is the default when nothing is stored.
 */
public enum ELoginEnv {
    FORMAL,
    TEST
}
