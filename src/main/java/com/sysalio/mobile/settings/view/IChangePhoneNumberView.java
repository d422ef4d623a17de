/*
 * Screen contract for changing the phone number: it supplies the new number and SMS code, and
 * shows a countdown, tips, progress and success.
 */
package com.sysalio.mobile.settings.view;

public interface IChangePhoneNumberView {

    void changePhoneNumberSucceed();

    String getNewPhoneNumber();

    String getSMSCode();

    void changeRequestSMSCode();

    void showTipToast(String tip);

    void showLoading();

    void hideLoading();

    void showCountdown(String countdown);
}
