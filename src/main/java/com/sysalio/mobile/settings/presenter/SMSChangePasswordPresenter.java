/*
 * Runs the reset-password-by-SMS screen. It requests a "findPassword" SMS code for the phone
 * number in the view, shows a seconds countdown until another code may be requested, and submits a
 * new password together with the code. updatePassword requires both entries to match and to pass
 * Util.isStandardPassword before uploadPassword builds the request, and parserResponse then
 * reports the server's verdict. mCountdown is shared by requestSMSCode, the failure callback and
 * mHandler, whose 4097 messages form a self-reposting one-second chain that onDestroy cancels.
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
import com.sysalio.mobile.common.utils.MD5;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.settings.view.ISMSChangePasswordView;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSChangePasswordPresenter extends BasePresenter {
    private ISMSChangePasswordView mIsmsChangePasswordView;
    private String serverInterface = "/sysalio-interface/user/findPassword.ajax?";
    private IRequestSMSCodeModel mRequestSMSCodeModel;
    /**
     * Reset to 60 by requestSMSCode and set to 0 by a failed code request, so the next tick stops
     * the countdown.
     */
    private int mCountdown = 60; // 60秒倒计时
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The first tick runs at once and shows "59s", and each later tick is posted one
            // second after the previous one. Once the count passes 0 to -1, the view gets
            // changeRequestSMSCode and no further tick is posted.
            if (msg.what == 4097) {
                mCountdown--;
                if (mCountdown >= 0) {
                    mIsmsChangePasswordView
                            .showCountdown(mCountdown + "s");
                    mHandler.sendEmptyMessageDelayed(4097, 1000);
                } else {
                    mIsmsChangePasswordView.changeRequestSMSCode();
                }
            }
        }
    };

    public SMSChangePasswordPresenter(ISMSChangePasswordView changePasswordView) {
        this.mIsmsChangePasswordView = changePasswordView;
        this.mRequestSMSCodeModel = new RequestSMSCodeModel();
    }

    /**
     * 判断密码输入是否正确
     */
    public void updatePassword() {
        // All three inputs are read before validation; the SMS code is not checked locally and is
        // only passed through to the server.
        String smsCode = mIsmsChangePasswordView.getSMSCode();
        String newPassword = mIsmsChangePasswordView.getNewPassword();
        String confirmPassword = mIsmsChangePasswordView.getConfirmPassword();

        // 密码和确认密码不一致则提示
        if (!newPassword.equals(confirmPassword)) {
            // The match check runs before the strength check, so unequal entries always get the
            // inconsistency toast, even when neither would pass Util.isStandardPassword.
            mIsmsChangePasswordView.showTipToast(getString(R.string.account_password_inconsistent));
        } else { // 密码一致，判断是不是标准密码
            if (Util.isStandardPassword(newPassword)) { // 标准密码
                Logger.d("jing", "密码输入正确");
                uploadPassword(smsCode, newPassword);
            } else { // 非标准密码
                mIsmsChangePasswordView.showTipToast(getString(R.string.account_password_is_illegal));
            }
        }
    }

    /**
     * 请求上传密码
     *
     * @param newPassword
     */
    private void uploadPassword(String smsCode, String newPassword) {

        // The account comes from the cached SysalioApplication.mAccountInfo rather than the view,
        // and the password goes through MD5.md5DigestAsHex before it is sent; the timestamp makes
        // each URL distinct.
        String temp = "userId=" + UserBean.getInstance().getUserId()
                + "&account=" + SysalioApplication.mAccountInfo.getPhoneNumber()
                + "&newPassword=" + MD5.md5DigestAsHex(newPassword)
                + "&validate=" + smsCode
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
                mIsmsChangePasswordView.hideLoading();
                mIsmsChangePasswordView.showTipToast(getString(R.string.account_change_password_failed));
            }

            @Override
            public void onNoNetwork(String message) {
                mIsmsChangePasswordView.hideLoading();
                mIsmsChangePasswordView.showTipToast(message);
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
        // Loading is hidden first, so success, server rejection and parse errors all leave the
        // view idle.
        mIsmsChangePasswordView.hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(response);
            // A missing or non-boolean "success" throws JSONException and ends in the generic
            // change-password-failed toast.
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                mIsmsChangePasswordView.showTipToast(getString(R.string.account_change_password_succeed));
                mIsmsChangePasswordView.changePasswordSucceed();
            } else {
                mIsmsChangePasswordView.showTipToast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mIsmsChangePasswordView.showTipToast(getString(R.string.account_change_password_failed));
        }
    }

    /**
     * 页面销毁时调用，停止倒计时并清除待处理消息
     */
    @Override
    public void onDestroy() {
        // Clears every queued message, so the countdown cannot call into a destroyed view.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Cancels any running countdown and asks the model for a code for the number in the view. It
     * then restarts the countdown at 60 without waiting for the model's answer.
     */
    public void requestSMSCode() {
        mHandler.removeMessages(4097);
        mRequestSMSCodeModel.requestSMSCode(mIsmsChangePasswordView.getPhoneNumber(), "findPassword", new IRequestSMSCodeModel.CallBack() {
            @Override
            public void success(String response) {
            }

            @Override
            public void failed(String msg) {
                // 获取短信验证码失败
                mIsmsChangePasswordView.showTipToast(msg);
                // Zeroing the counter makes the next handler tick go to -1 and call
                // changeRequestSMSCode, so the user can ask again.
                mCountdown = 0;
            }
        });
        mCountdown = 60;
        mHandler.sendEmptyMessage(4097);
    }
}
