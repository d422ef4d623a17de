/*
 * Login chooser contract: starts third-party or phone login, shows loading and toasts, and
 * navigates to main or to phone binding.
 */
package com.sysalio.mobile.login.view;

public interface ILoginListView {


    void startQQLogin();

    void startWeChatLogin();

    void startWeiBoLogin();

    void startPhoneLogin(String phoneNumebr);

    void toMainActivity();

    void toBindPhone();

    void startLoading();

    void hideLoading();

    String getPhoneNumber();

    void showToast(String msg);
}
