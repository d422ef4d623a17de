/*
 * Runs the SMS-code login screen with the "login" purpose. requestSMSCode sends the code and
 * starts a countdown through mHandler, which ends by itself or can be paused by stopSMSCode. login
 * sends the phone number and code to SMSLoginModel and parses the JSON reply. Only a reply with
 * success true and a user id set in UserBean by parseUserIdJson opens the main screen and caches
 * the encrypted id; every other outcome shows an error. mCountdown is shared by requestSMSCode,
 * its failure callback and the handler.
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
import com.sysalio.mobile.login.model.SMSLoginModel;
import com.sysalio.mobile.login.view.ISMSLoginView;

import org.json.JSONObject;

public class SMSLoginPresenter extends BasePresenter {
    private ISMSLoginView mSMSLoginView;

    private IRequestSMSCodeModel mRequestSMSCodeModel;
    private SMSLoginModel mSMSLoginModel;

    /**
     * Seconds left on the resend timer. The handler shows it as, for example, "60s" while it is at
     * least 0, then restores the request button once it goes negative.
     */
    private int mCountdown = 60;

    // Ticks the SMS code countdown once per second
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 4097) {
                if (mCountdown >= 0) {
                    mSMSLoginView.showCountdown(mCountdown + "s");
                    mHandler.sendEmptyMessageDelayed(4097, 1000);
                } else {
                    mSMSLoginView.changeRequestSMSCode();
                }
                mCountdown--;
            }
        }
    };

    public SMSLoginPresenter(ISMSLoginView smsLoginView) {
        this.mSMSLoginView = smsLoginView;
        this.mRequestSMSCodeModel = new RequestSMSCodeModel();
        this.mSMSLoginModel = new SMSLoginModel();
    }

    public void requestSMSCode() {
        // Clears a running chain so that a new request restarts from 60 instead of stacking ticks.
        mHandler.removeMessages(4097);
        mRequestSMSCodeModel.requestSMSCode(mSMSLoginView.getPhoneNumber(), "login", new IRequestSMSCodeModel.CallBack() {
            @Override
            public void success(String response) {
            }

            @Override
            public void failed(String msg) {
                mSMSLoginView.showErrorToast(msg);
                // Dropping the counter to 0 makes the next tick show "0s" and the following one
                // re-enable the request button.
                mCountdown = 0;
            }
        });

        // The countdown starts immediately, independent of when the server replies.
        mCountdown = 60;
        mHandler.sendEmptyMessage(4097);
    }

    /**
     * Only the pending tick is removed: mCountdown keeps its value and the request button is not
     * restored. A later requestSMSCode restarts from 60.
     */
    public void stopSMSCode() {
        mHandler.removeMessages(4097);
    }

    public void login() {
        String phoneNumber = mSMSLoginView.getPhoneNumber();
        String smsCode = mSMSLoginView.getSMSCode();
        mSMSLoginView.showLoading();
        mSMSLoginModel.login(phoneNumber, smsCode, new IRegisterModel.CallBack() {
            @Override
            public void success(String response) {
                Logger.d("lumen", "response=" + response);
                // Malformed JSON, or a missing "success", "data" or "message" key, throws and ends
                // in the catch with the generic login error.
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    boolean success = jsonObject.getBoolean("success");
                    if (success) {
                        String data = jsonObject.getString("data");
                        Util.parseUserIdJson(data);
                        // success true is not enough on its own; a null id after parsing is
                        // treated as failure.
                        if (UserBean.getInstance().getUserId() != null) {
                            mSMSLoginView.toMainActivity();
                            Util.saveCache("userId", AESUtil.encrypt("AES_KEY_PLACEHOLDER", UserBean.getInstance().getUserId()));
                        } else {
                            mSMSLoginView.showErrorToast(getString(R.string.login_failed_unknown));
                        }
                    } else {
                        String msg = jsonObject.getString("message");
                        mSMSLoginView.showErrorToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    mSMSLoginView.showErrorToast(getString(R.string.login_failed_unknown));
                }
                // Hidden after every path through the try, so the spinner never stays up after a
                // reply.
                mSMSLoginView.hideLoading();
            }

            @Override
            public void failed(String msg) {
                // A transport-level failure hides the loading indicator before showing the model's
                // message.
                mSMSLoginView.hideLoading();
                mSMSLoginView.showErrorToast(msg);
            }
        });
    }

    /**
     * Pure navigation, delegated to the view.
     */
    public void toPhoneNumberLogin() {
        mSMSLoginView.toPhoneLoginActivity();
    }
}
