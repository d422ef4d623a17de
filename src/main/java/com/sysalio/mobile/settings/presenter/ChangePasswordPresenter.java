/*
 * Presenter for changing a known password. updatePassword checks three rules in order and stops at
 * the first failure. Only a password that passes all three reaches uploadPassword, which shows
 * loading and sends the user id, the phone number as the account, and the MD5 hex digests of the
 * old and new passwords. Every server callback hides the loading dialog. parserResponse reports
 * success or the server's message.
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
import com.sysalio.mobile.settings.view.IChangePasswordView;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePasswordPresenter extends BasePresenter {

	private IChangePasswordView mIChangePasswordView;
	
	private String serverInterface = "/sysalio-interface/user/updatePassword.ajax?";

	public ChangePasswordPresenter(IChangePasswordView mIChangePasswordView) {
		this.mIChangePasswordView = mIChangePasswordView;
	}

	/**
	 * 忘记密码
	 */
	public void forgetPassword() {
		mIChangePasswordView.startMSMChangePassword();
	}

	/**
	 * 修改密码
	 */
	public void updatePassword() {
		String oldPassword = mIChangePasswordView.getOldPassword();
		String newPassword = mIChangePasswordView.getNewPassword();
		String confirmPassword = mIChangePasswordView.getConfirmPassword();

		// Order decides which tip appears. For example, new "abc123" with confirm "abc124" reports
		// inconsistency even if the password format is also invalid. equals is called on the
		// view's values, so its getters must return non-null strings.
		if (!newPassword.equals(confirmPassword)) {
			mIChangePasswordView.showTipToast(getString(R.string.account_password_inconsistent));
		} else if (!Util.isStandardPassword(newPassword)) {
			mIChangePasswordView.showTipToast(getString(R.string.account_password_is_illegal));
		} else if (oldPassword.equals(newPassword)) {
			mIChangePasswordView.showTipToast(getString(R.string.account_password_repeated));
		} else {
			uploadPassword(oldPassword, newPassword);
		}

	}

	/**
	 * 上传到服务器
	 * 
	 * @param oldPassword
	 *            原密码
	 * @param newPassword
	 *            新密码
	 */
	private void uploadPassword(String oldPassword, String newPassword) {
		mIChangePasswordView.showLoading();

		// The account field is taken from mAccountInfo, not from the view. Both passwords go out
		// as MD5 hex digests, not as typed.
		String temp = "userId=" + UserBean.getInstance().getUserId()
				+ "&account=" + SysalioApplication.mAccountInfo.getPhoneNumber()
				+ "&password=" + MD5.md5DigestAsHex(oldPassword) + "&newPassword="
				+ MD5.md5DigestAsHex(newPassword)
				+ "&timeStamp="
				+ System.currentTimeMillis();
		String url = DomainUrl.GetDomainUrl(1)
				+ serverInterface + Util.builderParams(temp);
		SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {

			@Override
			public void onResponse(String response) {
				Logger.d("jing", "response= "+response);
				parserResponse(response);
			}

			@Override
			public void onErrorResponse(String errorMessage) {
				mIChangePasswordView.hideLoading();
				mIChangePasswordView
						.showTipToast(getString(R.string.account_change_password_failed));
			}

			@Override
			public void onNoNetwork(String message) {
				mIChangePasswordView.hideLoading();
				mIChangePasswordView.showTipToast(message);
			}
			
		});
		httpClient.start();
	}

	/**
	 * 解析服务返回值
	 * 
	 * @param response
	 *            服务器返回值
	 */
	private void parserResponse(String response) {
		// Hidden first, so the dialog closes on every outcome, including a parse failure.
		mIChangePasswordView.hideLoading();

		try {
			JSONObject jsonObject = new JSONObject(response);
			boolean success = jsonObject.getBoolean("success");
			if (success) {
				mIChangePasswordView.showTipToast(getString(R.string.account_change_password_succeed));
				// The toast is shown before changePasswordSucceed, so the message appears even if
				// the view closes in response.
				mIChangePasswordView.changePasswordSucceed();
			} else {
				// Shows the server's "message" text as is. If that key is missing, getString
				// throws and the catch shows the generic failure toast instead.
				mIChangePasswordView.showTipToast(jsonObject.getString("message"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			mIChangePasswordView.showTipToast(getString(R.string.account_change_password_failed));
		}
	}
}
