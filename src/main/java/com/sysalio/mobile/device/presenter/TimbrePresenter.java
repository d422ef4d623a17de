/*
 * Builds each request URL from the user id, the device MAC and a millisecond timestamp, passes the
 * query through Util.builderParams and sends it to domain 1. The shared request helper checks the
 * answer's success flag before either call's own handler runs. A loaded list goes to
 * TimbreView.showTimbres and a save to onSaveSuccess, while every failure goes to showError. The
 * view is held for the presenter's whole life and is called from the HTTP client's callbacks.
 */
package com.sysalio.mobile.device.presenter;

import com.google.gson.Gson;
import com.sysalio.mobile.R;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.bean.TimbreBean;
import com.sysalio.mobile.device.view.TimbreView;
import com.sysalio.mobile.version.HttpResult;

import java.util.ArrayList;

/**
 * Loads the timbres a device offers (timbre/queryTimbre.ajax, "tick" "1" marks the one in use) and
 * saves the chosen one (timbre/setTimbre.ajax).
 */
public class TimbrePresenter extends BasePresenter {
    private static final String TAG = "TimbrePresenter";
    private final TimbreView mView;
    private final String queryInterface = "/sysalio-interface/timbre/queryTimbre.ajax?";
    private final String setInterface = "/sysalio-interface/timbre/setTimbre.ajax?";

    public TimbrePresenter(TimbreView view) {
        mView = view;
    }

    public void loadTimbres(String mac) {
        // The timestamp changes on every call, so two loads for the same device do not produce the
        // same URL.
        String params = "userId=" + UserBean.getInstance().getUserId()
                + "&mac=" + mac
                + "&timeStamp=" + System.currentTimeMillis();
        request(DomainUrl.GetDomainUrl(1) + queryInterface + Util.builderParams(params), new Result() {
            @Override
            public void onSuccess(String response) {
                // The body is parsed a second time, now as TimbreBean; a missing data array
                // becomes an empty list, so showTimbres gets a list from this path, never null.
                TimbreBean bean = new Gson().fromJson(response, TimbreBean.class);
                mView.showTimbres(bean.getData() == null
                        ? new ArrayList<TimbreBean.TimbreDataBean>() : bean.getData());
            }
        });
    }

    public void saveTimbre(String mac, int timbreId, String key) {
        // timbreId and key are appended exactly as the caller passes them, taken from the entry
        // the user chose.
        String params = "userId=" + UserBean.getInstance().getUserId()
                + "&mac=" + mac
                + "&timbreId=" + timbreId
                + "&key=" + key
                + "&timeStamp=" + System.currentTimeMillis();
        request(DomainUrl.GetDomainUrl(1) + setInterface + Util.builderParams(params), new Result() {
            @Override
            public void onSuccess(String response) {
                mView.onSaveSuccess();
            }
        });
    }

    /**
     * Receives the raw body only after request has checked it, so each handler parses it again
     * into its own type.
     */
    private interface Result {
        void onSuccess(String response);
    }

    /** Calls result only for an answer with success true; anything else goes to showError. */
    private void request(String url, final Result result) {
        Logger.d(TAG, "url=" + url);
        new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {
            @Override
            public void onResponse(String response) {
                Logger.d(TAG, "response=" + response);
                HttpResult httpResult;
                try {
                    // A body that cannot be parsed is treated like an empty one: both end with the
                    // generic server-error text.
                    httpResult = new Gson().fromJson(response, HttpResult.class);
                } catch (Exception e) {
                    httpResult = null;
                }
                if (httpResult == null) {
                    mView.showError(getString(R.string.device_server_error));
                } else if (!httpResult.success) {
                    // A request the server declines shows the server's own message.
                    mView.showError(httpResult.message);
                } else {
                    result.onSuccess(response);
                }
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                Logger.d(TAG, "errorMessage=" + errorMessage);
                mView.showError(getString(R.string.device_server_error));
            }

            @Override
            public void onNoNetwork(String message) {
                // The client supplies the no-network text itself.
                mView.showError(message);
            }
        }).start();
    }
}
