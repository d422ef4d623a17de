/*
 * Checks an SMS code by sending the phone number and code to the register endpoint and passing the
 * raw response to CallBack.success. HTTP errors become a localized network-failure message, and a
 * no-network message is forwarded unchanged.
 */
package com.sysalio.mobile.login.model;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;

public class RegisterModel implements IRegisterModel {

    private String serverInterface = "/sysalio-interface/user/register.ajax?";

    @Override
    public void checkSMSCode(String phoneNumber, String SMSCode, final CallBack callBack) {
        // The query carries the account, the code as validate and a millisecond timestamp. It goes
        // through Util.builderParams before being appended to the domain and path.
        String parodyKey = "account=" + phoneNumber + "&validate=" + SMSCode + "&timeStamp=" + System.currentTimeMillis();
        String httpUrl = DomainUrl.GetDomainUrl(1) +
                serverInterface + Util.builderParams(parodyKey);
        Logger.d("jing", "checkSMSCode=" + httpUrl);
        SysalioHttpClient httpClient = new SysalioHttpClient(httpUrl, new SysalioHttpClient.CallBack() {
            @Override
            public void onResponse(String response) {
                callBack.success(response);
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                callBack.failed(SysalioApplication.getAppContext().getString(R.string.error_failed_network_request));
            }

            @Override
            public void onNoNetwork(String message) {
                callBack.failed(message);
            }
        });
        httpClient.start();
    }
}
