/*
 * Screen contract for changing a password: it supplies the phone and password inputs, shows
 * progress and the result, and can switch to an SMS-based change.
 */
package com.sysalio.mobile.settings.view;

public interface IChangePasswordView {
    String getPhoneNumber();
    String getOldPassword();
    String getNewPassword();
    String getConfirmPassword();
    void showLoading();
    void hideLoading();
    void showTipToast(String tip);
    void changePasswordSucceed();
    void startMSMChangePassword();
}
