/*
 * Handles the set-password screen. settingPassword reads the password and its confirmation from
 * the view and requires them to match and to pass Util.isStandardPassword. uploadPassword then
 * sends the hashed password for the cached account. On success, parserResponse marks the cached
 * account as having a password and tells the view. Two independent flags track whether each
 * password field is shown in clear text, and the show-or-hide methods flip them.
 */
package com.sysalio.mobile.settings.presenter;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.MD5;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.settings.view.ISettingPasswordView;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPasswordPresenter extends BasePresenter {
    /**
     * Endpoint path appended to DomainUrl.GetDomainUrl(1); the trailing "?" lets the built query
     * follow directly.
     */
    private String serverInterface = "/sysalio-interface/user/setPassword.ajax?";
    private ISettingPasswordView mISettingPasswordView;

    public SettingPasswordPresenter(ISettingPasswordView settingPasswordView) {
        this.mISettingPasswordView = settingPasswordView;
    }

    /**
     * 设置密码
     */
    public void settingPassword() {
        String password = mISettingPasswordView.getPassword();
        String confirmPassword = mISettingPasswordView.getConfirmPassword();
        // 如果密码和确认密码不同，则设置失败
        if (!password.equals(confirmPassword)) {
            // The match check runs first, so unequal inputs never reach the strength check or the
            // network.
            mISettingPasswordView.showTipToast(getString(R.string.account_password_inconsistent));
        } else {
            if (Util.isStandardPassword(password)) { // 标准密码
                Logger.d("jing", "密码输入正确");
                uploadPassword(password);
            } else { // 非标准密码
                mISettingPasswordView.showTipToast(getString(R.string.account_password_is_illegal));
            }
        }
    }

    /**
     * 请求上传密码
     *
     * @param newPassword
     */
    private void uploadPassword(String newPassword) {
        // Each of the three callback paths hides this loading state again, on success or failure.
        mISettingPasswordView.showLoading();

        // No verification code is sent here; the account is the cached phone number and the
        // password is passed through MD5.md5DigestAsHex.
        String temp = "userId=" + UserBean.getInstance().getUserId()
                + "&account=" + SysalioApplication.mAccountInfo.getPhoneNumber()
                + "&password=" + MD5.md5DigestAsHex(newPassword)
                + "&timeStamp=" + System.currentTimeMillis();
        String url = DomainUrl.GetDomainUrl(1) + serverInterface + Util.builderParams(temp);
        Logger.d("jing", "name url=" + DomainUrl.GetDomainUrl(1) + serverInterface);
        SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {
            @Override
            public void onResponse(String response) {
                Logger.d("jing", "response=" + response);
                parserResponse(response);
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                mISettingPasswordView.hideLoading();
                mISettingPasswordView.showTipToast(getString(R.string.account_setting_password_failed));
            }

            @Override
            public void onNoNetwork(String message) {
                mISettingPasswordView.hideLoading();
                mISettingPasswordView.showTipToast(message);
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
        mISettingPasswordView.hideLoading();
        try {
            JSONObject jsonObject = new JSONObject(response);
            boolean success = jsonObject.getBoolean("success");
            if (success) {
                // setPwType(true) records in the cached account info that a password now exists,
                // before the success toast and the view callback.
                SysalioApplication.mAccountInfo.setPwType(true);
                mISettingPasswordView.showTipToast(getString(R.string.account_setting_password_succeed));
                mISettingPasswordView.settingPasswordSucceed();
            } else {
                // On a server rejection the server's "message" is shown; if that key is missing,
                // the catch shows the generic failure text.
                mISettingPasswordView.showTipToast(jsonObject.getString("message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            mISettingPasswordView.showTipToast(getString(R.string.account_setting_password_failed));
        }
    }

    /**
     * Both flags start false, matching fields that begin hidden, so the first toggle call shows
     * the text.
     */
    private boolean isShowPassword = false;
    private boolean isShowConfirmPassword = false;

    /**
     * Each call flips the state and tells the view, so two calls in a row return the field to
     * hidden.
     */
    public void showOrHidePassword() {
        if (isShowPassword) {
            mISettingPasswordView.hidePassword();
            isShowPassword = false;
        } else {
            mISettingPasswordView.showPassword();
            isShowPassword = true;
        }
    }

    public void showOrHideConfirmPassword() {
        if (isShowConfirmPassword) {
            mISettingPasswordView.hideConfirmPassword();
            isShowConfirmPassword = false;
        } else {
            mISettingPasswordView.showConfirmPassword();
            isShowConfirmPassword = true;
        }
    }
}
