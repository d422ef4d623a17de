/*
 * Backs the login-choice screen. Phone login is checked locally before the view is told to
 * continue, and the QQ, WeChat and Weibo actions pass straight to the view. authLogin looks up the
 * account for an AuthBean's openid and aType. From the returned user id it sends the user either
 * to phone binding or to the main activity, with the id cached encrypted.
 */
package com.sysalio.mobile.login.presenter;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.common.utils.AESUtil;
import com.sysalio.mobile.common.utils.CheckPhone;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.login.bean.AuthBean;
import com.sysalio.mobile.login.view.ILoginListView;

import org.json.JSONObject;

public class LoginListPresenter extends BasePresenter {

    private ILoginListView mLoginListView;

    private String serverInterface = "/sysalio-interface/user/selectRiger.ajax?";

    public LoginListPresenter(ILoginListView loginListView) {
        mLoginListView = loginListView;
    }

    public void startPhoneLogin() {
        String phoneNumber = mLoginListView.getPhoneNumber();
        // An invalid number stays on this screen with a fixed toast; only a number
        // CheckPhone.isPhoneNum accepts is passed on.
        if (CheckPhone.isPhoneNum(phoneNumber)) {
            mLoginListView.startPhoneLogin(phoneNumber);
        } else {
            mLoginListView.showToast("你输入的手机号不正确!");
        }
    }

    public void startQQLogin() {
        mLoginListView.startQQLogin();
    }

    public void startWeChatLogin() {
        mLoginListView.startWeChatLogin();
    }

    public void startWeiBoLogin() {
        mLoginListView.startWeiBoLogin();
    }

    public void authLogin(AuthBean authBean) {
        mLoginListView.startLoading();
        // Only the openid, aType and a timestamp are sent, so this lookup needs no phone number or
        // SMS code.
        String parameterKey = "openid=" + authBean.getOpenid() +
                "&aType=" + authBean.getaType() +
                "&timeStamp=" + System.currentTimeMillis();
        String httpUrl = DomainUrl.GetDomainUrl(1) +
                serverInterface + Util.builderParams(parameterKey);
        Logger.d("jing", "selectRiger=" + httpUrl);
        Logger.d("jing", "url=" + httpUrl);
        SysalioHttpClient httpClient = new SysalioHttpClient(httpUrl, new SysalioHttpClient.CallBack() {
            @Override
            public void onResponse(String response) {
                Logger.d("jing", "response= " + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String data = jsonObject.getString("data");
                        // After Util.parseUserIdJson runs, only an exact empty-string user id in
                        // UserBean routes to phone binding. Any other value counts as a bound
                        // account: it opens the main activity and is cached under "userId" for
                        // BootPresenter.
                        Util.parseUserIdJson(data);
                        //toBindPhone
                        if ("".equals(UserBean.getInstance().getUserId())) {
                            mLoginListView.toBindPhone();
                        } else {//toMainActivity
                            mLoginListView.toMainActivity();
                            Util.saveCache("userId", AESUtil.encrypt("AES_KEY_PLACEHOLDER", UserBean.getInstance().getUserId()));
                        }
                    } else {
                        String msg = jsonObject.getString("message");
                        mLoginListView.showToast(msg);
                    }
                } catch (Exception e) {
                    // Malformed JSON or a missing key lands here and shows the generic login
                    // failure.
                    e.printStackTrace();
                    mLoginListView.showToast(getString(com.sysalio.mobile.R.string.login_failed_unknown));
                }
                // Loading is hidden after every path through the response, so the branches above
                // need not hide it.
                mLoginListView.hideLoading();
            }

            @Override
            public void onErrorResponse(String errorMessage) {
                mLoginListView.hideLoading();
                mLoginListView.showToast(getString(com.sysalio.mobile.R.string.login_failed_unknown));
            }

            @Override
            public void onNoNetwork(String message) {
                mLoginListView.hideLoading();
                mLoginListView.showToast(message);
            }
        });
        httpClient.start();
    }
}
