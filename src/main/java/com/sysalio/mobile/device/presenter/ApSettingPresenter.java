/*
 * Sends the chosen Wi-Fi name and password, with the current user id, to a device's local CGI
 * endpoint in one URL and reports the outcome to the view. A JSON reply with result "success"
 * passes the device's mac to sendSuccess; any other reply, a parse error, an error response or no
 * network calls sendfailed. Each startNetwork call makes one request with no retry.
 */
package com.sysalio.mobile.device.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.net.SysalioHttpClient;
import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.common.utils.DomainUrl;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.view.IApSettingView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ApSettingPresenter extends BasePresenter {

	private IApSettingView mApView;
	private String ssid;
	private String password;

	/**
	 * Built once when the presenter is created; it ends in & so the parameters append directly.
	 */
	private String domainUrl = "http://" + DomainUrl.deviceAddress("192.168.2.1") + "/cgi-bin/wifi/wifi.cgi?set_wifi&";

	public ApSettingPresenter(IApSettingView view) {
		mApView = view;
	}

	public void startNetwork() {
		ssid = mApView.getSsid();
		password = mApView.getPassword();
		// An empty password is sent as the literal NONE.
		if (Util.isEmpty(password)) {
			password = "NONE";
		}
		String url;

		try {
			url = domainUrl + "ssid=" + URLEncoder.encode(ssid, "UTF-8") + "&pwd="
					+ URLEncoder.encode(password, "UTF-8") + "&uid=" + UserBean.getInstance().getUserId();

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			url = domainUrl + "ssid=" + ssid + "&pwd=" + password + "&uid=" + UserBean.getInstance().getUserId();
		}
		// URLEncoder turns spaces into + and a literal + into %2B, so after encoding this swap
		// rewrites spaces: "My Home" becomes My+Home and then My%20Home.
		url = url.replace("+", "%20");

		// the Wi-Fi password is not logged
		Logger.d("devlog", "url =" + url.substring(0, url.indexOf("&pwd=")));
		SysalioHttpClient httpClient = new SysalioHttpClient(url, new SysalioHttpClient.CallBack() {
			@Override
			public void onResponse(String response) {
				Logger.d("devlog", "response= " + response);
				try {
					JSONObject jsonObject = new JSONObject(response);
					// getString throws when result or mac is missing, which lands in the catch and
					// reports failure.
					String result = jsonObject.getString("result");
					String mac = jsonObject.getString("mac");
					if ("success".equals(result)) {
						mApView.sendSuccess(mac);
					} else {
						mApView.sendfailed();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					mApView.sendfailed();
				}
			}

			@Override
			public void onErrorResponse(String errorMessage) {
				Logger.d("devlog", "errorMessage=" + errorMessage.toString());
				mApView.sendfailed();
			}

			@Override
			public void onNoNetwork(String message) {
				Logger.d("devlog", "网络不可用");
				mApView.sendfailed();
			}
		});
		httpClient.start();
	}
}
