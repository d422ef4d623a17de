/*
 * SMS-code login screen contract driven by SMSLoginPresenter: the registration screen's methods
 * plus navigation to password login.
 */
package com.sysalio.mobile.login.view;

public interface ISMSLoginView {
    void showCountdown(String countdown);

    void showLoading();

    void hideLoading();

    String getSMSCode();

    String getPhoneNumber();

    void changeRequestSMSCode();

    void showErrorToast(String msg);

    void toMainActivity();

    void toPhoneLoginActivity();
}
