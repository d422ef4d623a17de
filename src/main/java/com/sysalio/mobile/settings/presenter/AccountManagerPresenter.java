/*
 * Presenter for the account settings screen, built entirely on the shared
 * SysalioApplication.mAccountInfo. refreshStatus pushes the password state, a masked phone number
 * and the QQ, WeChat and Weibo binding states to the view. The onClick methods use the same fields
 * to choose between set and change screens, or between bind and unbind screens. bindAuth and
 * unBindAuth send a server request. Only a response whose "success" is true flips the matching
 * flag in mAccountInfo and then calls refreshStatus, so the view re-reads the new state. Every
 * failure path only shows a toast.
 */
package com.sysalio.mobile.settings.presenter;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.settings.view.IAccountManagerView;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountManagerPresenter extends BasePresenter{
	
	private IAccountManagerView mIAccountManagerView;
	
	/**
	 * Each path is appended to DomainUrl.GetDomainUrl(1). The trailing '?' is followed by the
	 * query string that Util.builderParams returns.
	 */
	private String bindInterface = "/sysalio-interface/user/bindingMode.ajax?";
	private String unbindInterface = "/sysalio-interface/user/unBindingMode.ajax?";

	public AccountManagerPresenter(IAccountManagerView mIAccountManagerView) {
		this.mIAccountManagerView = mIAccountManagerView;
	}
	

	public void refreshStatus() {
		if(SysalioApplication.mAccountInfo.isPwType()) {
			mIAccountManagerView.setPasswordStatus(getString(R.string.account_is_set));
		} else {
			mIAccountManagerView.setPasswordStatus(getString(R.string.account_not_set));
		}
		
		// Mask the middle digits of the phone number
		String oldPhone = SysalioApplication.mAccountInfo.getPhoneNumber();
		// Null and empty numbers are treated alike and shown as a blank field.
		if(oldPhone == null || "".equals(oldPhone)) {
			mIAccountManagerView.setPhoneNumber("");
		} else {
			// Keeps the first three characters and everything from index 8 onward. For example,
			// "13812345678" becomes "138" + "*****" + "678", which is "138*****678".
			mIAccountManagerView.setPhoneNumber(oldPhone.substring(0, 3) + "*****" + oldPhone.substring(8));
		}
		
		if(SysalioApplication.mAccountInfo.isWeChatType()) {
			mIAccountManagerView.setWechatStatus(getString(R.string.account_is_bound));
		} else {
			mIAccountManagerView.setWechatStatus(getString(R.string.account_unbound));
		}
		
		if(SysalioApplication.mAccountInfo.isQqType()) {
			mIAccountManagerView.setQQStatus(getString(R.string.account_is_bound));
		} else {
			mIAccountManagerView.setQQStatus(getString(R.string.account_unbound));
		}
		
		if(SysalioApplication.mAccountInfo.isWeiboType()) {
			mIAccountManagerView.setWeiboStatus(getString(R.string.account_is_bound));
		} else {
			mIAccountManagerView.setWeiboStatus(getString(R.string.account_unbound));
		}
	}

	/**
	 * 点击修改密码/设置密码
	 */
	public void onClickPassword() {
		if(SysalioApplication.mAccountInfo.isPwType()) {
			mIAccountManagerView.startChangePassword();
		} else {
			mIAccountManagerView.startSettingPassword();
		}
	}

	/**
	 * 绑定/修改手机号码
	 */
	public void onClickPhone() {
		// Uses the same null-or-empty test as refreshStatus, so a blank displayed number always
		// leads to the set-number screen.
		if(SysalioApplication.mAccountInfo.getPhoneNumber() == null || "".equals(SysalioApplication.mAccountInfo.getPhoneNumber())) {
			mIAccountManagerView.startSettingPhoneNumber();
		} else {
			mIAccountManagerView.startChangePhoneNumber();
		}
	}

	/**
	 * 微信
	 */
	public void onClickWechat() {
		if(SysalioApplication.mAccountInfo.isWeChatType()) {
			mIAccountManagerView.startUnbindWechat();
		} else {
			mIAccountManagerView.startBindWechat();
		}
	}

	/**
	 * QQ
	 */
	public void onClickQQ() {
		if(SysalioApplication.mAccountInfo.isQqType()) {
			mIAccountManagerView.startUnBindQQ();
		} else {
			mIAccountManagerView.startBindQQ();
		}
	}

	/**
	 * 微博
	 */
	public void onClickWeibo() {
		if(SysalioApplication.mAccountInfo.isWeiboType()) {
			mIAccountManagerView.startUnBindWeibo();
		} else {
			mIAccountManagerView.startBindWeibo();
		}
	}
	
	
	
	/**
	 * Bind a third-party account (1: QQ, 2: WeChat, 5: Weibo)
	 */
	public void bindAuth(final int aType, String openid) {
		// The raw query is assembled here and passed through Util.builderParams. The current
		// milliseconds timestamp makes each request's parameters differ.
		String temp = "userId=" + UserBean.getInstance().getUserId()
				+ "&openid=" + openid
				+ "&aType=" + aType
				+ "&timeStamp="
				+ System.currentTimeMillis();
		String url = DomainUrl.GetDomainUrl(1)
				+ bindInterface + Util.builderParams(temp);
		Logger.d("jing", "name url="+url);
		SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {

			@Override
			public void onResponse(String response) {
				Logger.d("jing", "response= "+response);
				try {
					// getBoolean throws JSONException when "success" is missing or not a boolean.
					// That lands in the catch and shows the bind-failed toast.
					boolean success = new JSONObject(response).getBoolean("success");
					if (success) {
						// Any aType other than 1, 2 or 5 changes no flag, yet refreshStatus and
						// the success toast still run.
						switch (aType) {
							case 1 :
								SysalioApplication.mAccountInfo.setQqType(true);
								break;
							case 2 :
								SysalioApplication.mAccountInfo.setWeChatType(true);
								break;
							case 5 :
								SysalioApplication.mAccountInfo.setWeiboType(true);
								break;
						}
						// Runs after the flag update, so the status text reflects the newly bound
						// account.
						refreshStatus();
						mIAccountManagerView.showToast(getString(R.string.account_bind_succeed));
					} else {
						mIAccountManagerView.showToast(getString(R.string.account_bind_failed));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mIAccountManagerView.showToast(getString(R.string.account_bind_failed));
				}
			}

			@Override
			public void onErrorResponse(String errorMessage) {
				mIAccountManagerView.showToast(getString(R.string.account_bind_failed));
			}

			@Override
			public void onNoNetwork(String message) {
				// With no network, the client's own message is shown verbatim instead of the fixed
				// failure string.
				mIAccountManagerView.showToast(message);
			}
			
		});
		// Nothing is sent until start() is called on the client.
		httpClient.start();
	}
	
	/**
	 * Unbind a third-party account (1: QQ, 2: WeChat, 5: Weibo)
	 */
	public void unBindAuth(final int aType) {
		// Unbinding needs no openid; only the user id, the account type and a timestamp are sent.
		String temp = "userId=" + UserBean.getInstance().getUserId()
				+ "&aType=" + aType
				+ "&timeStamp="
				+ System.currentTimeMillis();
		String url = DomainUrl.GetDomainUrl(1)
				+ unbindInterface + Util.builderParams(temp);
		Logger.d("jing", "name url="+url);
		SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {

			@Override
			public void onResponse(String response) {
				Logger.d("jing", "response= "+response);
				try {
					boolean success = new JSONObject(response).getBoolean("success");
					if (success) {
						// Mirrors bindAuth but clears the flag, so the matching onClick method
						// offers binding again afterwards.
						switch (aType) {
							case 1 :
								SysalioApplication.mAccountInfo.setQqType(false);
								break;
							case 2 :
								SysalioApplication.mAccountInfo.setWeChatType(false);
								break;
							case 5 :
								SysalioApplication.mAccountInfo.setWeiboType(false);
								break;
						}
						
						// Refreshing after clearing the flag switches the displayed status back to
						// unbound.
						refreshStatus();
						mIAccountManagerView.showToast(getString(R.string.account_unbind_succeed));
					} else {
						mIAccountManagerView.showToast(getString(R.string.account_unbind_failed));
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mIAccountManagerView.showToast(getString(R.string.account_unbind_failed));
				}
			}

			@Override
			public void onErrorResponse(String errorMessage) {
				mIAccountManagerView.showToast(getString(R.string.account_unbind_failed));
			}

			@Override
			public void onNoNetwork(String message) {
				mIAccountManagerView.showToast(message);
			}
			
		});
		httpClient.start();
	}

}
