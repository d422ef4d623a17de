/*
 * Screen contract for an SMS-code phone binding step: inputs, countdown text, loading, errors and
 * navigation to main.
 */
package com.sysalio.mobile.login.view;

public interface IBindView {
    void showCountdown(String second);

    void showLoading();

    void hideLoading();

    String getSMSCode();

    String getPhoneNumber();

    void changeRequestSMSCode();

    void showErrorToast(String msg);

    void toMainActivity();
}
