/*
 * Requests an SMS validation code by building a GET URL from the domain, a fixed interface path
 * and the phone, type and timestamp parameters, then running it through SysalioHttpClient. The
 * JSON reply decides the outcome. A true success field passes the raw response on; otherwise
 * failed gets the server's message, a generic network-error text or the no-network text.
 */
package com.sysalio.mobile.common.model;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class RequestSMSCodeModel implements IRequestSMSCodeModel {
    private String server_interface = "/sysalio-interface/getvalidcode/getvalidcode.ajax?";

    @Override
    public void requestSMSCode(String phoneNumber, String type, final CallBack callBack) {
        // The current time in milliseconds makes each request URL different; the three parameters
        // go through Util.builderParams before being appended.
        String temp = "telephone="
                + phoneNumber + "&type=" + type + "&timeStamp="
                + System.currentTimeMillis();

        String url = DomainUrl.GetDomainUrl(1) + server_interface +
                Util.builderParams(temp);

        Logger.d("jing", "requestSMSCode= " + url);

        SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {
            @Override
            public void onResponse(String response) {
                Logger.d("jing", "response= " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if(success) {
                        // success receives the whole response body, not just a code field.
                        callBack.success(response);
                    }else{
                        String msg = jsonObject.getString("message");
                        callBack.failed(msg);
                    }
                } catch (JSONException e) {
                    callBack.failed(SysalioApplication.getAppContext().getString
                            (R.string.error_failed_network_request));
                }
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                callBack.failed(SysalioApplication.getAppContext().getString
                        (R.string.error_failed_network_request));
            }

            @Override
            public void onNoNetwork(String message) {
                callBack.failed(message);
            }
        });
        httpClient.start();
    }
}
