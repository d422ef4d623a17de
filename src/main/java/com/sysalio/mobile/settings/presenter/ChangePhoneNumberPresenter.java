/*
 * Drives the change-phone-number screen. It asks the server for an SMS code for the new number and
 * runs a once-per-second countdown on the view while that code is pending. It then submits the new
 * number together with the code. The countdown lives in mCountdown and is advanced only by
 * mHandler messages with what 4097, which requestSMSCode starts and onDestroy cancels. A
 * submission goes from checkSMSCode to uploadPhoneNumber, through the HTTP callback, to
 * parserResponse, which updates the view and, on success, the cached account's phone number.
 */
package com.sysalio.mobile.settings.presenter;

import android.os.Handler;
import android.os.Message;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.model.IRequestSMSCodeModel;
import com.sysalio.mobile.common.model.RequestSMSCodeModel;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.settings.view.IChangePhoneNumberView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePhoneNumberPresenter extends BasePresenter {
    private IChangePhoneNumberView mIChangePhoneNumberView;
    private String serverInterface = "/sysalio-interface/user/updatePhone.ajax?";
    private IRequestSMSCodeModel mRequestSMSCodeModel;
    /**
     * Seconds left before the view may request another code. requestSMSCode resets it to 60, and a
     * failed request sets it to 0 so the next tick ends the countdown.
     */
    private int mCountdown = 60; // 60秒倒计时
    /**
     * Built with the no-argument constructor, so it runs on the Looper of the thread that creates
     * the presenter, and every view call in handleMessage happens on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each tick decrements first, so from 60 the view shows 59 at once, 58 one second
            // later, and so on down to 0. The tick after 0 takes the count to -1 and calls
            // changeRequestSMSCode without reposting, which ends the chain about 60 seconds after
            // the request.
            if (msg.what == 4097) {
                mCountdown--;
                if (mCountdown >= 0) {
                    mIChangePhoneNumberView
                            .showCountdown(getString(R.string.tip_sms_code_countdown, "" + mCountdown));
                    mHandler.sendEmptyMessageDelayed(4097, 1000);
                } else {
                    mIChangePhoneNumberView.changeRequestSMSCode();
                }
            }
        }
    };

    public ChangePhoneNumberPresenter(IChangePhoneNumberView changePhoneNumberView) {
        this.mIChangePhoneNumberView = changePhoneNumberView;
        mRequestSMSCodeModel = new RequestSMSCodeModel();
    }

    /**
     * Sends the new number and SMS code straight to the server; the code is not checked locally.
     */
    public void checkSMSCode() {
        uploadPhoneNumber();
    }

    /**
     * 请求修改手机号
     *
     */
    private void uploadPhoneNumber() {
        mIChangePhoneNumberView.showLoading();

        // The new number and code are read from the view at call time, and the query string goes
        // through Util.builderParams before it is appended to the endpoint.
        String temp = "userId=" + UserBean.getInstance().getUserId()
                + "&account=" + mIChangePhoneNumberView.getNewPhoneNumber()
                + "&validate=" + mIChangePhoneNumberView.getSMSCode()
                + "&timeStamp=" + System.currentTimeMillis();
        String url = DomainUrl.GetDomainUrl(1) + serverInterface + Util.builderParams(temp);
        Logger.d("jing", "name url=" + DomainUrl.GetDomainUrl(1) + serverInterface);
        SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {
            @Override
            public void onResponse(String response) {
                Logger.d("jing", "response= " + response);
                parserResponse(response);
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                mIChangePhoneNumberView.hideLoading();
                String msg = getString(R.string.account_change_phone_failed);
                mIChangePhoneNumberView.showTipToast(msg);
            }

            @Override
            public void onNoNetwork(String message) {
                mIChangePhoneNumberView.hideLoading();
                mIChangePhoneNumberView.showTipToast(message);
            }
        });
        httpClient.start();
    }

    /**
     * 解析
     *
     * @param response
     */
    private void parserResponse(String response) {
        // Loading is hidden before parsing, so every outcome, malformed JSON included, clears it.
        mIChangePhoneNumberView.hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // getBoolean throws JSONException when "success" is missing or not a boolean, and that
            // lands in the generic failure toast below.
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                String msg = getString(R.string.account_change_phone_succeed);
                mIChangePhoneNumberView.showTipToast(msg);
                mIChangePhoneNumberView.changePhoneNumberSucceed();
                // 更改本地存储用户信息
                SysalioApplication.mAccountInfo.setPhoneNumber(mIChangePhoneNumberView.getNewPhoneNumber());
            } else {
                // On a rejected request the server's own "message" text is shown; a missing
                // "message" key also falls into the catch.
                mIChangePhoneNumberView.showTipToast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            String msg = getString(R.string.account_change_phone_failed);
            mIChangePhoneNumberView.showTipToast(msg);
        }
    }

    /**
     * 页面销毁时调用，停止倒计时并清除待处理消息
     */
    @Override
    public void onDestroy() {
        // A null token removes every pending message and callback, so no tick reaches the view
        // after the screen is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 获取短信验证码
     */
    public void requestSMSCode() {
        String SMSCodeType = "updatePhone";
        // Any pending tick is dropped first, so a repeated request does not start a parallel chain
        // that would count down two seconds per second.
        mHandler.removeMessages(4097);
        mRequestSMSCodeModel.requestSMSCode(mIChangePhoneNumberView.getNewPhoneNumber(), SMSCodeType, new IRequestSMSCodeModel.CallBack() {
            @Override
            public void success(String response) {
            }

            @Override
            public void failed(String msg) {
                mIChangePhoneNumberView.showTipToast(msg);
                mCountdown = 0;
            }
        });
        // The countdown starts right after the request is issued and does not wait for the model's
        // success callback, which is empty.
        mCountdown = 60;
        mHandler.sendEmptyMessage(4097);
    }
}
