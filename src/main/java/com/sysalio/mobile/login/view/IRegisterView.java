/*
 * Registration screen contract driven by RegisterPresenter; it declares the same methods as
 * IBindView.
 */
package com.sysalio.mobile.login.view;

public interface IRegisterView {
    void showCountdown(String second);

    void showLoading();

    void hideLoading();

    String getSMSCode();

    String getPhoneNumber();

    void changeRequestSMSCode();

    void showErrorToast(String msg);

    void toMainActivity();
}
