/*
 * Declares an SMS code request for a phone number and type, answered asynchronously through
 * CallBack.
 */
package com.sysalio.mobile.common.model;

public interface IRequestSMSCodeModel {
    void requestSMSCode(String phoneNumber, String type, CallBack callBack);

    interface CallBack{
        void success(String code);
        void failed(String message);
    }
}
