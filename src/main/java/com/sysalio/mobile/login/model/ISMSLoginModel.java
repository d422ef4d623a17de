/*
 * Contract for an SMS-code login whose result arrives through IRegisterModel.CallBack as strings.
 */
package com.sysalio.mobile.login.model;

public interface ISMSLoginModel {

    void login(String phoneNumber, String password, IRegisterModel.CallBack callBack);

    interface CallBack {

        void success();

        void failed();
    }
}
