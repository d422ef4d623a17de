/*
 * Drives the registration screen. requestSMSCode asks RequestSMSCodeModel to send a code for the
 * "register" purpose and starts a per-second countdown through mHandler. checkSMSCode sends the
 * phone number and code to RegisterModel. On a successful JSON reply it stores the parsed user id
 * in UserBean, caches it encrypted and opens the main screen. mCountdown is shared by
 * requestSMSCode, its failure callback and the handler, which each reset or read it.
 */
package com.sysalio.mobile.login.presenter;

import android.os.Handler;
import android.os.Message;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.model.IRequestSMSCodeModel;
import com.sysalio.mobile.common.model.RequestSMSCodeModel;
import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.common.utils.AESUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.login.model.IRegisterModel;
import com.sysalio.mobile.login.model.RegisterModel;
import com.sysalio.mobile.login.view.IRegisterView;

import org.json.JSONObject;

public class RegisterPresenter extends BasePresenter {
    private IRegisterView mRegisterView;
    private IRegisterModel mRegisterModel;
    private IRequestSMSCodeModel mRequestSMSCodeModel;

    /**
     * Seconds left on the resend timer. The handler shows it while it is at least 0 and restores
     * the request button once it drops below 0.
     */
    private int mCountdown = 60;

    // Ticks the SMS code countdown once per second
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4097) {
                if (mCountdown >= 0) {
                    Logger.d("lumen", "mCountdown=" + mCountdown);
                    mRegisterView.showCountdown(getString(R.string.tip_sms_code_countdown, "" + mCountdown));
                    mHandler.sendEmptyMessageDelayed(4097, 1000);
                } else {
                    mRegisterView.changeRequestSMSCode();
                }
                // The decrement runs after either branch, so after the stopping tick the value
                // rests at -2 until requestSMSCode resets it.
                mCountdown--;
            }
        }
    };

    public RegisterPresenter(IRegisterView mRegisterView) {
        this.mRegisterView = mRegisterView;
        this.mRegisterModel = new RegisterModel();
        this.mRequestSMSCodeModel = new RequestSMSCodeModel();
    }

    public void requestSMSCode() {
        // Drops any pending tick so that a repeated request does not run two countdown chains at
        // once.
        mHandler.removeMessages(4097);
        mRequestSMSCodeModel.requestSMSCode(mRegisterView.getPhoneNumber(), "register", new IRequestSMSCodeModel.CallBack() {
            @Override
            public void success(String response) {
                // do nothing
            }

            @Override
            public void failed(String msg) {
                mRegisterView.showErrorToast(msg);
                // Setting 0 cuts the countdown short: the next tick shows 0 and the one after it
                // re-enables the request button.
                mCountdown = 0;
            }
        });

        // The timer starts at once, without waiting for the server reply.
        mCountdown = 60;
        mHandler.sendEmptyMessage(4097);
    }

    public void checkSMSCode() {
        mRegisterView.showLoading();
        mRegisterModel.checkSMSCode(mRegisterView.getPhoneNumber(), mRegisterView.getSMSCode(), new IRegisterModel.CallBack() {
            @Override
            public void success(String response) {
                // A reply that is not JSON, or that lacks "success", "data" or "message", throws
                // here and falls to the catch below, which shows a generic error.
                try {
                    Logger.d("lumen", "response" + response);
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String data = jsonObject.getString("data");
                        // parseUserIdJson fills the UserBean singleton, which the next line reads
                        // the id from.
                        Util.parseUserIdJson(data);
                        Util.saveCache("userId", AESUtil.encrypt("AES_KEY_PLACEHOLDER", UserBean.getInstance().getUserId()));
                        Logger.d("lumen", "mUserBean = " + UserBean.getInstance().toString());
                        mRegisterView.toMainActivity();
                    } else {
                        String msg = jsonObject.getString("message");
                        mRegisterView.showErrorToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mRegisterView.showErrorToast(getString(R.string.error_register_failed_unknown));
                }
                // This runs after every path through the try, so the loading indicator is hidden
                // on success, on server rejection and on parse failure alike.
                mRegisterView.hideLoading();
            }

            @Override
            public void failed(String msg) {
                mRegisterView.showErrorToast(msg);
                mRegisterView.hideLoading();
            }
        });
    }
}
