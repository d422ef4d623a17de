/*
 * Screen contract for setting a password: it supplies the phone and two password entries, toggles
 * the visibility of each, and reports progress, tips and success.
 */
package com.sysalio.mobile.settings.view;

public interface ISettingPasswordView {
    String getPhoneNumber();
    String getPassword();
    String getConfirmPassword();
    void showTipToast(String tip);
    void showPassword();
    void hidePassword();
    void showConfirmPassword();
    void hideConfirmPassword();
    void settingPasswordSucceed();
    void showLoading();
    void hideLoading();
}
