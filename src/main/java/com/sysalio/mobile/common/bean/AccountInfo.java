/*
 * Holds a user's account details: the phone number plus four boolean flags, one for whether a
 * password is set and three naming separate login types. Each field has a plain getter and setter,
 * with no checks or derived values.
 */
package com.sysalio.mobile.common.bean;

public class AccountInfo {
    private String phoneNumber;
    private boolean pwType;  //是否设置有密码
    private boolean qqType;  //是否具有第三方登录
    private boolean weChatType;
    private boolean weiboType;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public boolean isPwType() {
        return pwType;
    }

    public void setPwType(boolean pwType) {
        this.pwType = pwType;
    }

    public boolean isQqType() {
        return qqType;
    }

    public void setQqType(boolean qqType) {
        this.qqType = qqType;
    }

    public boolean isWeChatType() {
        return weChatType;
    }

    public void setWeChatType(boolean weChatType) {
        this.weChatType = weChatType;
    }

    public boolean isWeiboType() {
        return weiboType;
    }

    public void setWeiboType(boolean weiboType) {
        this.weiboType = weiboType;
    }
}
