/*
 * Contract for checking an SMS code, reporting the raw response or an error message through
 * CallBack.
 */
package com.sysalio.mobile.login.model;

public interface IRegisterModel {

    void checkSMSCode(String phoneNumber, String SMSCode, CallBack callBack);

    interface CallBack {

        void success(String response);

        void failed(String msg);
    }
}
