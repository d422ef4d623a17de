/*
 * Binds a phone number to the identity held in an AuthBean. It requests an SMS code, runs a
 * one-second countdown before another code may be requested, and submits the bind request. Only
 * message 4097 on mHandler advances mCountdown, so requestSMSCode cancels and restarts that chain.
 * On a successful bind the returned user id ends up in UserBean and, encrypted, in the "userId"
 * cache that BootPresenter.login reads.
 */
package com.sysalio.mobile.login.presenter;

import android.os.Handler;
import android.os.Message;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.model.IRequestSMSCodeModel;
import com.sysalio.mobile.common.model.RequestSMSCodeModel;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.common.utils.AESUtil;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.login.bean.AuthBean;
import com.sysalio.mobile.login.view.IBindView;

import org.json.JSONObject;

public class BindPresenter extends BasePresenter {

    private String serverInterface = "/sysalio-interface/user/login.ajax?";

    private IBindView mBindView;

    private IRequestSMSCodeModel mRequestSMSCodeModel;

    /**
     * Seconds left before another code may be requested. Each tick decrements first, so from 60
     * the view shows 59 down to 0, and the tick after 0 ends the countdown.
     */
    private int mCountdown = 60;

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each 4097 tick decrements the count. It then either shows the remaining seconds and
            // schedules the next tick one second later, or, once the count is below zero, tells
            // the view to allow a new request and stops scheduling.
            if (msg.what == 4097) {
                mCountdown--;
                if (mCountdown >= 0) {
                    mBindView.showCountdown(getString(R.string.tip_sms_code_countdown, "" + mCountdown));
                    mHandler.sendEmptyMessageDelayed(4097, 1000);
                } else {
                    mBindView.changeRequestSMSCode();
                }
            }
        }
    };

    public BindPresenter(IBindView bindView) {
        mBindView = bindView;

        mRequestSMSCodeModel = new RequestSMSCodeModel();
    }

    public void requestSMSCode() {
        // Removing any pending tick first keeps a repeated request from running two chains that
        // would each decrement the count every second.
        mHandler.removeMessages(4097);
        mRequestSMSCodeModel.requestSMSCode(mBindView.getPhoneNumber(), "login", new IRequestSMSCodeModel.CallBack() {
            @Override
            public void success(String response) {
            }

            @Override
            public void failed(String msg) {
                mBindView.showErrorToast(msg);
                // Setting the count to 0 makes the next tick drop it to -1 and end the countdown
                // early, provided the failure arrives after the countdown below has started.
                mCountdown = 0;
            }
        });
        mCountdown = 60;
        mHandler.sendEmptyMessageDelayed(4097, 1000);
    }

    public void authBindPhone(AuthBean authBean) {
        mBindView.showLoading();

        String parameterKey = "account=" + authBean.getPhoneNumber() + "&aType="
                + authBean.getaType() + "&validate=" + mBindView.getSMSCode()
                + "&openid=" + authBean.getOpenid() + "&name=" + authBean.getScreen_name()
                + "&url=" + authBean.getProfile_image_url()
                + "&sex=" + authBean.getGender()
                + "&timeStamp=" + System.currentTimeMillis();
        String httpUrl = DomainUrl.GetDomainUrl(1) +
                serverInterface + Util.builderParams(parameterKey);
        Logger.d("jing", "url=" + httpUrl);
        SysalioHttpClient httpClient = new SysalioHttpClient(1, httpUrl, new SysalioHttpClient.CallBack() {
            @Override
            public void onResponse(String response) {
                Logger.d("jing", "response= " + response);
                // A JSON parse error or a missing success, data or message key throws into the
                // catch below, which shows the generic login failure.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String data = jsonObject.getString("data");
                        // The check below reads the user id from UserBean after
                        // Util.parseUserIdJson has run on the data string. Only a non-null id
                        // opens the main activity.
                        Util.parseUserIdJson(data);
                        //toMainActivity
                        if (UserBean.getInstance().getUserId() != null) {
                            mBindView.toMainActivity();
                            Util.saveCache("userId", AESUtil.encrypt("AES_KEY_PLACEHOLDER", UserBean.getInstance().getUserId()));
                        } else {
                            mBindView.showErrorToast(getString(com.sysalio.mobile.R.string.login_failed_unknown));
                        }
                    } else {
                        mBindView.showErrorToast(jsonObject.getString("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mBindView.showErrorToast(getString(R.string.login_failed_unknown));
                }
                // Loading is hidden on every path through the response, the catch included.
                mBindView.hideLoading();
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                mBindView.showErrorToast(getString(R.string.login_failed_unknown));
                mBindView.hideLoading();
            }

            @Override
            public void onNoNetwork(String message) {
                mBindView.showErrorToast(message);
                mBindView.hideLoading();
            }
        });
        httpClient.start();
    }
}
