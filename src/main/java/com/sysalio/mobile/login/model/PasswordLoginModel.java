/*
 * Sends a phone-and-password login request over SysalioHttpClient and reports back through
 * IRegisterModel.CallBack. The URL joins the domain from DomainUrl.GetDomainUrl(1), the login path
 * and the query run through Util.builderParams. The raw response goes to success, and both kinds
 * of failure go to failed as a message.
 */
package com.sysalio.mobile.login.model;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.MD5;
import com.sysalio.mobile.common.utils.Util;

public class PasswordLoginModel implements IPasswordLoginModel {

    private String serverInterface = "/sysalio-interface/user/login.ajax?";

    @Override
    public void login(String phoneNumber, String password, IRegisterModel.CallBack callBack) {
        // The password is sent only after MD5.md5DigestAsHex. aType is fixed at 4 here, while
        // SMSLoginModel sends 3 to the same endpoint. The timestamp is read at call time.
        String parodyKey = "account=" + phoneNumber + "&aType=" + 4 + "&password=" +
                MD5.md5DigestAsHex(password) + "&timeStamp=" + System.currentTimeMillis();
        String httpUrl = DomainUrl.GetDomainUrl(1) +
                serverInterface + Util.builderParams(parodyKey);
        // the query carries the password hash, so only the endpoint is logged
        Logger.d("jing", "url=" + DomainUrl.GetDomainUrl(1) + serverInterface);
        SysalioHttpClient httpClient = new SysalioHttpClient(httpUrl, new SysalioHttpClient.CallBack() {
            @Override
            public void onResponse(String response) {
                Logger.d("jing", "response= " + response);
                callBack.success(response);
                parseResult(response, callBack);
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                // An HTTP error reaches the caller as a localized network-failure string, so the
                // error text from the client is not passed on.
                callBack.failed(SysalioApplication.getAppContext().getString(R.string.error_failed_network_request));
            }

            @Override
            public void onNoNetwork(String message) {
                callBack.failed(message);
            }
        });
        httpClient.start();
    }

    private void parseResult(String response, IRegisterModel.CallBack callBack) {
    }
}
