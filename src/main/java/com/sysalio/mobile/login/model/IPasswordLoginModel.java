/*
 * Contract for a password login that reports through IRegisterModel.CallBack with string results.
 */
package com.sysalio.mobile.login.model;

public interface IPasswordLoginModel {

    void login(String phoneNumber, String password, IRegisterModel.CallBack callBack);

    interface CallBack {

        void success();

        void failed();
    }
}
