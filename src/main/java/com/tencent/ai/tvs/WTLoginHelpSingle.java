/*
 * Keeps a single lazily created WtloginHelper, builds quick-login parameters, and formats the
 * signatures held for a user as text. The domain added in getQuickLoginParam is the same string
 * used for the pskey lookup in getTicketSig, so the two must change together.
 */
package com.tencent.ai.tvs;

import android.content.Context;

import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.tools.util;

public class WTLoginHelpSingle {

	private static WtloginHelper helper;

	private WTLoginHelpSingle() {
	}

	/**
	 * Only the first call's context is used. Later calls return the stored helper and skip the
	 * setup steps.
	 */
	public static WtloginHelper getHelpInstance(Context context) {
		if (helper == null) {
			helper = new WtloginHelper(context);
			helper.SetImgType(4);
			// LOGCAT_OUT开关: false-关闭，true-打开
			util.LOGCAT_OUT = true;
			helper.SetTestHost(0, "");
		}
		return helper;
	}

	public static WtloginHelper.QuickLoginParam getQuickLoginParam(long appid) {
		// Builds a new parameter object on each call, and only appid varies between calls.
		WtloginHelper.QuickLoginParam param = new WtloginHelper.QuickLoginParam();
		param.appid = appid;
		param.sigMap = 32832;
		param.userSigInfo._domains.add("qzs.qq.com"); // qzone
		param.subAppid = 1;
		return param;
	}

	public static String getTicketSig(WUserSigInfo sigInfo, String userName) {
		String content = "";
		byte[] a2 = WtloginHelper.GetTicketSig(sigInfo, 64);
		byte[] st = WtloginHelper.GetTicketSig(sigInfo, 128);
		byte[] stweb = WtloginHelper.GetTicketSig(sigInfo, 32);
		byte[] skey = WtloginHelper.GetTicketSig(sigInfo, 4096);
		byte[] pskey = WtloginHelper.GetUserSigInfoTicket(sigInfo,
				1048576)._pskey_map.get("qzs.qq.com");
		byte[] openID = WtloginHelper.GetTicketSigKey(sigInfo, 32768);
		byte[] accessToken = WtloginHelper.GetTicketSig(sigInfo, 32768);

		// A non-empty skey selects the skey and pskey format. Otherwise the openid and access
		// token pair is written. skey and pskey are converted with new String and the default
		// charset, the others with util.buf_to_string.
		if (skey != null && skey.length > 0) {

			content = "A2:" + util.buf_to_string(a2) + "\nST:"
					+ util.buf_to_string(st) + "\nSKEY:" + new String(skey)
					+ "\nPSKEY:" + new String(pskey) + "\nSTWEB:"
					+ util.buf_to_string(stweb);
		} else {
			content = "A2:" + util.buf_to_string(a2) + "\nST:"
					+ util.buf_to_string(st) + "\nOPENID:"
					+ util.buf_to_string(openID) + "\nACESSTOEKN:"
					+ util.buf_to_string(accessToken);
		}

		return content;

	}

}
