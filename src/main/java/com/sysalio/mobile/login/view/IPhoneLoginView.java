/*
 * Password login screen contract: reads the number and password, toggles password visibility,
 * shows loading, errors and a forgot-password dialog, and navigates onward.
 */
package com.sysalio.mobile.login.view;

public interface IPhoneLoginView {
    void toSMSLoginActivity(String phoneNumber);

    void toMainActivity();

    void hidePassword();

    void showPassword();

    void showErrorToast(String msg);

    String getPhoneNumber();

    String getPassword();

    void showForgetPasswordDialog();

    void showLoading();

    void hideLoading();
}
