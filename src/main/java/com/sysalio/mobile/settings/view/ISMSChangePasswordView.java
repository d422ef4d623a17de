/*
 * Screen contract for resetting a password by SMS code: it supplies the phone, code and both
 * password entries, and shows a countdown, tips, progress and success.
 */
package com.sysalio.mobile.settings.view;

public interface ISMSChangePasswordView {
    String getPhoneNumber();
    String getNewPassword();
    String getConfirmPassword();
    void changeRequestSMSCode();
    void showTipToast(String tip);
    void showLoading();
    void hideLoading();
    void showCountdown(String countdown);
    void changePasswordSucceed();
    String getSMSCode();
}
