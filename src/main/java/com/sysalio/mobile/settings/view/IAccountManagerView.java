/*
 * Declares the callbacks an account settings screen implements: showing the phone, password, QQ,
 * Weibo and WeChat link status, loading and toast feedback, and starting each change, set, bind or
 * unbind flow.
 */
package com.sysalio.mobile.settings.view;

public interface IAccountManagerView {

    void setPhoneNumber(String phoneNumber); // 更新手机号

    void setPasswordStatus(String name);

    void setQQStatus(String name);

    void setWeiboStatus(String name);

    void setWechatStatus(String name);

    void showLoading();

    void hideLoading();

    void showToast(String str);

    void startChangePhoneNumber();

    void startSettingPhoneNumber();

    void startChangePassword();

    void startSettingPassword();

    void startBindQQ();

    void startUnBindQQ();

    void startBindWeibo();

    void startUnBindWeibo();

    void startBindWechat();

    void startUnbindWechat();
}
