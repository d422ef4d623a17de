/*
 * Runs the phone-and-password login screen. It checks the typed password, sends it through
 * PasswordLoginModel, and on a successful reply stores the user id in UserBean and an encrypted
 * copy in the "userId" cache before opening the main activity. It also toggles password
 * visibility, keeping the state in isShowPassword, and passes the phone number on when switching
 * to SMS login.
 */
package com.sysalio.mobile.login.presenter;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.common.utils.AESUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.login.model.IPasswordLoginModel;
import com.sysalio.mobile.login.model.IRegisterModel;
import com.sysalio.mobile.login.model.PasswordLoginModel;
import com.sysalio.mobile.login.view.IPhoneLoginView;

import org.json.JSONObject;

public class PhoneLoginPresenter extends BasePresenter {

    private IPhoneLoginView mPhoneLoginView;

    private IPasswordLoginModel mPasswordLoginModel;

    /**
     * Starts false, so the first toggle shows the password.
     */
    private boolean isShowPassword = false;

    public PhoneLoginPresenter(IPhoneLoginView phoneLoginView) {
        mPhoneLoginView = phoneLoginView;
        mPasswordLoginModel = new PasswordLoginModel();
    }

    public void login() {
        // A null or empty password and one that Util.isStandardPassword rejects get the same
        // wrong-password toast. Only a passing value shows loading and starts the request.
        String SMSCode = mPhoneLoginView.getPassword();
        if (SMSCode == null | "".equals(SMSCode)) {
            mPhoneLoginView.showErrorToast(SysalioApplication.getAppContext().getString(R.string.login_wrong_password));
        } else if (Util.isStandardPassword(SMSCode)) {
            mPhoneLoginView.showLoading();
            Logger.d("jing", "start login");
            // PasswordLoginModel hashes the password before sending and hands the raw JSON reply
            // to success below.
            mPasswordLoginModel.login(mPhoneLoginView.getPhoneNumber(), mPhoneLoginView.getPassword(),
                    new IRegisterModel.CallBack() {
                        @Override
                        public void success(String response) {
                            Logger.d("jing", "response=" + response);
                            try {
                                // The reply must hold a boolean success. When it is true, the data
                                // string goes to Util.parseUserIdJson, and a non-null user id in
                                // UserBean then counts as logged in. When it is false, the
                                // server's message is shown.
                                JSONObject jsonObject = new JSONObject(response);
                                boolean success = jsonObject.getBoolean("success");
                                if (success) {
                                    String data = jsonObject.getString("data");
                                    Util.parseUserIdJson(data);
                                    //toMainActivity
                                    if (UserBean.getInstance().getUserId() != null) {
                                        mPhoneLoginView.toMainActivity();
                                        Util.saveCache("userId", AESUtil.encrypt("AES_KEY_PLACEHOLDER", UserBean.getInstance().getUserId()));
                                    } else {
                                        mPhoneLoginView.showErrorToast(SysalioApplication.getAppContext().getString(R.string.login_failed_unknown));
                                    }
                                } else {
                                    String msg = jsonObject.getString("message");
                                    mPhoneLoginView.showErrorToast(msg);
                                }
                            } catch (Exception e) {
                                // JSON errors and missing keys fall through to a generic
                                // login-failure toast, and loading is hidden afterwards on every
                                // path.
                                e.printStackTrace();
                                mPhoneLoginView.showErrorToast(SysalioApplication.getAppContext().getString(R.string.login_failed_unknown));
                            }
                            mPhoneLoginView.hideLoading();
                        }

                        @Override
                        public void failed(String msg) {
                            // Failures arrive here already turned into a message by
                            // PasswordLoginModel: either its localized network string or the
                            // no-network text.
                            mPhoneLoginView.hideLoading();
                            mPhoneLoginView.showErrorToast(msg);
                        }
                    });
        } else {
            mPhoneLoginView.showErrorToast(SysalioApplication.getAppContext().getString(R.string.login_wrong_password));
        }
    }

    public void toSMSLogin() {
        mPhoneLoginView.toSMSLoginActivity(mPhoneLoginView.getPhoneNumber());
    }

    public void forgetPassword() {
        mPhoneLoginView.showForgetPasswordDialog();
    }

    public void showOrHidePassword() {
        // Each call flips both the view and the flag, so the flag tracks what the view was last
        // told.
        if (isShowPassword) {
            mPhoneLoginView.hidePassword();
            isShowPassword = false;
        } else {
            mPhoneLoginView.showPassword();
            isShowPassword = true;
        }

    }
}
