package com.tencent.ai.tvs.env;

/**
 * 登录平台. The ordinals (WX 0, QQOpen 1, QQ 2) travel as fromModelType and Message.arg1 in
 * LoginWupManager and as the "fromModelType" cookie, so the order must stay.
 */
public enum ELoginPlatform {
    WX,
    QQOpen,
    QQ
}
