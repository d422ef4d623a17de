/*
 * Signs a user in through WeChat, QQOpen or WtLogin QQ, keeps each platform's tokens in shared
 * info-manager singletons, and forwards account, push, location, alarm and user-center requests to
 * LoginWupManager. Three static instances can exist: two built by the getInstance overloads and
 * one by getWebInstance, which skips SDK registration; each constructor fetches LoginWupManager
 * and ProductManager through getInstance and starts the former. A login starts with requestLogin,
 * and its SDK result comes back through onResp, handleQQOpenIntent or handleQQIntent into a
 * listener that fills the platform's info manager and then calls manageAcct or requestGetQBId.
 * Overloads taking productId and dsn write them into ProductManager before acting, and getClientId
 * later packs those values together with the stored tokens.
 */
package com.tencent.ai.tvs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.ai.tvs.business.AlarmBusiness;
import com.tencent.ai.tvs.env.ELoginEnv;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.env.EUserAttrType;
import com.tencent.ai.tvs.info.DeviceManager;
import com.tencent.ai.tvs.info.LocationInfo;
import com.tencent.ai.tvs.info.LoginInfoManager;
import com.tencent.ai.tvs.info.ProductManager;
import com.tencent.ai.tvs.info.PushInfoManager;
import com.tencent.ai.tvs.info.QQInfoManager;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.qrcode.QRCodeActivity;
import com.tencent.ai.tvs.qrcode.QRCustomViewListener;
import com.tencent.ai.tvs.qrcode.QRStateListener;
import com.tencent.ai.tvs.reflect.QBGuidUtil;
import com.tencent.ai.tvs.ui.TVSAssistActivity;
import com.tencent.ai.tvs.ui.UserCenterStateListener;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import oicq.wlogin_sdk.request.Ticket;
import oicq.wlogin_sdk.request.WUserSigInfo;
import oicq.wlogin_sdk.request.WloginLastLoginInfo;
import oicq.wlogin_sdk.request.WtloginHelper;
import oicq.wlogin_sdk.request.WtloginListener;
import oicq.wlogin_sdk.sharemem.WloginSimpleInfo;
import oicq.wlogin_sdk.tools.ErrMsg;
import oicq.wlogin_sdk.tools.util;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginProxy extends AbsProxy {
	// web端独立调用开关
	private static boolean sIsWeb = false;
	
	/**
	 * Built by getInstance(String, String, Context); on later calls the arguments are ignored and
	 * this first instance is returned.
	 */
	private static LoginProxy mInstance = null;
	/**
	 * Built by the long-appId getInstance, the only instance whose constructor wires WtLogin.
	 */
	private static LoginProxy mInnerInstance = null;
	/**
	 * Once this is non-null, clearWxToken and clearQQOpenToken on every instance skip
	 * unregistering from WeChat and logging out of QQOpen.
	 */
	private static LoginProxy mWebInstance = null;
	private String appIdWx;
    private String appIdQQOpen;
	private long appIdQQ;
	private String userId;

	/**
	 * Set through registerQQLogin and used for quick login, ticket lookup and basic user info.
	 */
	private WtloginHelper wtloginHelper;
	private IWXAPI apiHelper;
	private Tencent mQQOpenTencent;
	private LoginWupManager wupManager;
	private ProductManager productManager;
	/**
	 * First field of the client id; overwritten by getInfoManager and getClientId on each call
	 * with a handled platform.
	 */
	private String loginType;
	/**
	 * The manager picked by the last getInfoManager call; requestQBGuid writes into it and
	 * QQLoginListener stores the QQ ticket hex strings in it, so getInfoManager must have run
	 * first.
	 */
	private LoginInfoManager infoManager;
	private Context mAppContext;
	/**
	 * Cached by isQQLastLogin and read right after it by requestTokenVerify.
	 */
	private WloginLastLoginInfo mWloginLastLoginInfo;
	private QQOpenLoginListener mQQOpenLoginListener;
	private QQOpenUserInfoListener mQQOpenUserInfoListener;
	/**
	 * Local copy of the listener given to setAuthorizeListener; the WeChat and QQOpen callbacks in
	 * this class report through it and report nothing while it is null.
	 */
	private AuthorizeListener mAuthorizeListener;

	public static LoginProxy getInstance(String appidWx,
			String appIdQQOpen, Context context) {

        // sIsWeb is cleared just before construction so the constructor registers both SDKs even
        // after an earlier getWebInstance call.
        if (mInstance == null) {
        	sIsWeb = false;
        	mInstance = new LoginProxy(appidWx, appIdQQOpen, context);
        }

        return mInstance;
	}

	private LoginProxy(String appIdWx, String appIdQQOpen, Context context) {
		// getWebInstance sets sIsWeb and getInstance clears it before constructing, so only the web
		// instance takes this branch. This branch never creates the WeChat API or Tencent objects, so apiHelper and
		// mQQOpenTencent stay null here.
		if (sIsWeb) { // web端独立调用
			// Null or empty ids fall back to fixed default ids; a non-empty id is kept as given.
			if (appIdWx == null || appIdWx.equals("")) { // web端不传appIdWX时使用默认值
				this.appIdWx = "WX_APP_ID_PLACEHOLDER";
			} else {
				this.appIdWx = appIdWx;
			}
			if (appIdQQOpen == null || appIdQQOpen.equals("")) { // web端不传appIdQQ时使用默认值
				this.appIdQQOpen = "QQ_OPEN_APP_ID_PLACEHOLDER";
			} else {
				this.appIdQQOpen = appIdQQOpen;
			}

			// A null context leaves mAppContext null, and that null is what
			// LoginWupManager.getInstance receives below.
			if (context != null) {
				mAppContext = context.getApplicationContext();
			}
		} else { // 非web端调用

			this.appIdWx = appIdWx;
            this.appIdQQOpen = appIdQQOpen;
			if (context != null) {
				mAppContext = context.getApplicationContext();
			}

			registerWxLogin(context);
			registerQQOpenLogin(context);
		}

		// Both branches end here, so every instance starts the network layer and holds
		// ProductManager.
		wupManager = LoginWupManager.getInstance(mAppContext);
		wupManager.startup();

		productManager = ProductManager.getInstance();
	}

    /**
     * Stores productId and dsn in ProductManager before opening the QR page.
     */
    public void requestQRLogin(String productId, String dsn, Activity originActivity, QRStateListener stateListener, QRCustomViewListener customViewListener) {
        productManager.productId = productId;
        productManager.dsn = dsn;
        requestQRLogin(originActivity, stateListener, customViewListener);
    }
	
	public void requestQRLogin(Activity originActivity, QRStateListener stateListener, QRCustomViewListener customViewListener) {
		// The listeners go into static fields of QRCodeActivity, so they must be set before
		// startActivity and stay set until a later call replaces them.
		QRCodeActivity.mStateListener = stateListener;
		QRCodeActivity.mCustomViewListener = customViewListener;
		Intent intent = new Intent(originActivity, QRCodeActivity.class);
		originActivity.startActivity(intent);
	}

	public static LoginProxy getInstance(String appIdWx, long appIdQQ, Context context) {

        if (mInnerInstance == null) {
        	// context is dereferenced directly here, so it must be non-null; this overload never
        	// touches sIsWeb.
        	mInnerInstance = new LoginProxy(appIdWx, appIdQQ, context.getApplicationContext());
        }

        return mInnerInstance;
	}

	/**
	 * Registers WeChat and WtLogin but not QQOpen, so mQQOpenTencent and the QQOpen listeners stay
	 * null on this instance.
	 */
	private LoginProxy(String appIdWx, long appIdQQ, Context context) {

		this.appIdWx = appIdWx;
		this.appIdQQ = appIdQQ;
		if (context != null) {
			mAppContext = context.getApplicationContext();
		}

		registerWxLogin(context);
		registerQQLogin(context);

		wupManager = LoginWupManager.getInstance(mAppContext);
		wupManager.startup();

		productManager = ProductManager.getInstance();
	}

	public static LoginProxy getWebInstance(String appidWxWeb, String appIdQQOpenWeb, Context context) {
		// Set before the null check so the constructor called below takes its web branch; it stays
		// true until the String getInstance builds its instance.
		sIsWeb = true;
		if (mWebInstance == null) {
			mWebInstance = new LoginProxy(appidWxWeb, appIdQQOpenWeb, context.getApplicationContext());
		}

		return mWebInstance;
	}

	/**
	 * Picks the platform's info-manager singleton, stamps it with this instance's app id (the QQ
	 * id as decimal text, e.g. 1600001 becomes "1600001"), records loginType and fills its qbGuid.
	 * An unknown platform leaves infoManager and loginType at their previous values.
	 */
	public LoginInfoManager getInfoManager(ELoginPlatform platform) {

	      if (platform == ELoginPlatform.WX) {
	      	loginType = "WX";
	          infoManager = WxInfoManager.getInstance();
	          infoManager.appId = appIdWx;
	      }
	      else if (platform == ELoginPlatform.QQOpen) {
	      	loginType = "QQOPEN";
	           infoManager = QQOpenInfoManager.getInstance();
	           infoManager.appId = appIdQQOpen;
	      }
	      else if (platform == ELoginPlatform.QQ) {
	      	loginType = "QQ";
	          infoManager = QQInfoManager.getInstance();
	          infoManager.appId = appIdQQ + "";
	      }

		// Runs for every platform, writing qbGuid into whichever manager is current.
		requestQBGuid(mAppContext);
		return infoManager;
	}


	@Override
	public void onReq(BaseReq req) {
		// Requests coming from WeChat are accepted and ignored.
		switch (req.getType()) {
		default:
			break;
		}
	}

	@Override
	public void onResp(BaseResp resp) {
		// Only the error code is inspected; on success the response is cast to SendAuth.Resp, so
		// this expects the authorization answers that requestWxLogin asks for.
		switch (resp.errCode) {

		case BaseResp.ErrCode.ERR_OK:
			SendAuth.Resp response = (SendAuth.Resp)resp;
            String code = response.code;
            // The authorization code becomes the argument of the LOGIN account operation before
            // the listener hears of success.
            manageAcct(ELoginPlatform.WX, null, "LOGIN", code);
			if (mAuthorizeListener != null) {
				mAuthorizeListener.onSuccess(7, null);
			}
			break;
			
		// -2 is the SDK's user-cancel code; -1 and -3 to -5 are reported as errors, and any other
		// code is ignored.
		case -2:
			if (mAuthorizeListener != null) {
				mAuthorizeListener.onCancel(0);
			}
			break;
			
		case -1:
		case -3:
		case -4:
		case -5:
			if (mAuthorizeListener != null) {
				mAuthorizeListener.onError(7, null);
			}
			break;
			
		default:
			break;
		}
	}

	 private void requestQBGuid(Context context) {
		// An invalid guid is stored as an empty string rather than left as it was, so a previous
		// value does not carry over.
		QBGuidUtil qbGuidUtil = QBGuidUtil.getInstance(context);
		String qbGuidStr = qbGuidUtil.getQBGuid();
		boolean isQBGuidValid = qbGuidUtil.isQBGuidValid();

		if (isQBGuidValid) {
			infoManager.qbGuid = qbGuidStr;
		} else {
			infoManager.qbGuid = "";
		}
    }
	 
	private void registerWxLogin(Context context) {
		// Registration uses appIdWx, so that id must be set before this runs, which both
		// constructors do.
		apiHelper = WXAPIFactory.createWXAPI(context, appIdWx, false);
		apiHelper.registerApp(appIdWx);
	}

	private void registerQQOpenLogin(Context context) {
		// Both listeners are created once here and reused for every later login and user-info
		// request.
		mQQOpenTencent = Tencent.createInstance(appIdQQOpen, context);
		mQQOpenLoginListener = new QQOpenLoginListener();
		mQQOpenUserInfoListener = new QQOpenUserInfoListener();
	}

	private void registerQQLogin(Context context) {
		wtloginHelper = WTLoginHelpSingle.getHelpInstance(context);
	}

	/**
	 * Asks WeChat for an authorization code with the user-info scope; the answer arrives later
	 * through onResp, not as a return value.
	 */
	private void requestWxLogin() {
		setWXAttr(apiHelper, this);

		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";
		apiHelper.sendReq(req);
	}

	private void requestQQOpenLogin(Activity originActivity) {
		// Both branches end in login; a still-valid session is first cleared through
		// clearQQOpenToken, so the user re-authorizes and a fresh token replaces the old one.
		if (!mQQOpenTencent.checkSessionValid(appIdQQOpen)) {
			mQQOpenTencent.login(originActivity,"all",mQQOpenLoginListener);
		} else {
            clearQQOpenToken(originActivity);
			mQQOpenTencent.login(originActivity,"all",mQQOpenLoginListener);
        }
	}

	private void requestQQLogin(Activity originActivity) {
		// handleQQIntent processes the quick-login result data that this call leads to.
		wtloginHelper.quickLogin(originActivity, appIdQQ,1,"1.0.0",null);
	}

	private void requestWxLogin(String productId, String dsn) {
		productManager.productId = productId;
		productManager.dsn = dsn;
		requestWxLogin();
	}

	private void requestQQOpenLogin(String productId, String dsn, Activity originActivity) {
		productManager.productId = productId;
		productManager.dsn = dsn;
		requestQQOpenLogin(originActivity);
	}

	private void requestQQLogin(String productId, String dsn, Activity originActivity) {
		productManager.productId = productId;
		productManager.dsn = dsn;
		requestQQLogin(originActivity);
	}

	/**
	 * productId and dsn are stored before the platform request starts; an unknown platform stores
	 * nothing and starts nothing.
	 */
	public void requestLogin(ELoginPlatform platform, String productId, String dsn, Activity originActivity) {
		if (ELoginPlatform.WX == platform) {
			requestWxLogin(productId, dsn);
		} else if (ELoginPlatform.QQOpen == platform) {
			requestQQOpenLogin(productId, dsn, originActivity);
		} else if (ELoginPlatform.QQ == platform) {
			requestQQLogin(productId, dsn, originActivity);
		}
	}
    /**
     * Uses whatever productId and dsn ProductManager already holds.
     */
    public void requestLogin(ELoginPlatform platform, Activity originActivity) {
        if (ELoginPlatform.WX == platform) {
            requestWxLogin();
        } else if (ELoginPlatform.QQOpen == platform) {
            requestQQOpenLogin(originActivity);
        } else if (ELoginPlatform.QQ == platform) {
            requestQQLogin(originActivity);
        }
    }
    
	/**
	 * WeChat refresh reuses the stored refresh token as the REFRESH operation argument.
	 */
	private void requestWxRefresh( String productId, String dsn) {
		productManager.productId = productId;
		productManager.dsn = dsn;

		String refreshToken = WxInfoManager.getInstance().refreshToken;
        manageAcct(ELoginPlatform.WX, null, "REFRESH", refreshToken);
	}

	private void requestQQOpenTokenVerify(String productId, String dsn) {
		productManager.productId = productId;
		productManager.dsn = dsn;

	    // QQOpen keeps no real refresh token, so REFRESH is sent with an empty argument.
	    manageAcct(ELoginPlatform.QQOpen, null, "REFRESH", "");
	}

	private void requestQQTokenVerify(String productId, String dsn) {
		productManager.productId = productId;
		productManager.dsn = dsn;

		// Unlike the platform-only overload, which refreshes from WtLogin's last login, this one
		// asks the server to verify the QQ token.
		wupManager.requestTokenVerify(ELoginPlatform.QQ);
	}

	private void requestQQLastLoginRefresh(String productId, String dsn, String accout) {
		productManager.productId = productId;
		productManager.dsn = dsn;

		requestQQLastLoginRefresh(accout);
	}

	/**
	 * Looks up the locally cached ticket for the account; with none, nothing happens and no
	 * callback fires.
	 */
	private void requestQQLastLoginRefresh(String account) {
		Ticket localt = wtloginHelper.GetLocalTicket(account, appIdQQ,
				64);
		if (localt != null) {
			WtloginHelper.QuickLoginParam p = WTLoginHelpSingle
					.getQuickLoginParam(appIdQQ);
			// An expired ticket is renewed without a password and the user info is loaded later in
			// OnGetStWithoutPasswd; a ticket still in date loads it at once.
			if (isExpired(localt._create_time)) {
				wtloginHelper.SetListener(new QQLoginListener());
				wtloginHelper.GetStWithoutPasswd(account, appIdQQ, appIdQQ,
						1L, p.sigMap, p.userSigInfo);
			} else
				getQQUserInfo(account); // 刷新头像
		}
	}

	/**
	 * Treats a ticket as valid for one day after creation, counted in seconds: with create 1000,
	 * now 87400 is still valid and 87401 is expired. A creation time later than now also counts as
	 * expired.
	 */
	private boolean isExpired(long create) {
		long now = System.currentTimeMillis() / 1000;
		if (now > (create + 86400) || now < create) {
			return true;
		}
		return false;
	}

	private void getQQUserInfo(String uin) {

		// GetBasicUserInfo fills sInfo in place; the nickname and avatar URL bytes are then
		// decoded with the platform default charset.
		WloginSimpleInfo sInfo = new WloginSimpleInfo();
		wtloginHelper.GetBasicUserInfo(uin, sInfo);
		QQInfoManager.getInstance().account = uin;
		UserInfoManager.getInstance().headImgUrl = new String(sInfo._img_url);
		UserInfoManager.getInstance().nickName = new String(sInfo._nick);

		wupManager.writeQQUserInfo(mAppContext);
	}

	public void startupNetEnv() {
		wupManager.startup();
	}

	public String requestPhoneGuidStr() {
		String guidStr = wupManager.getGUIDStr();
		return guidStr;
	}

	/**
	 * Stores productId and dsn, then routes to a per-platform check; an unknown platform does
	 * nothing.
	 */
	public void requestTokenVerify(ELoginPlatform platform, String productId, String dsn) {
		if (ELoginPlatform.WX == platform) {
			requestWxRefresh(productId, dsn);
		} else if (ELoginPlatform.QQOpen == platform) {
			requestQQOpenTokenVerify(productId, dsn);
		} else if (ELoginPlatform.QQ == platform) {
			requestQQTokenVerify(productId, dsn);
		}
	}

    public void requestTokenVerify(ELoginPlatform platform) {
        if (ELoginPlatform.WX == platform) {
            // Same WeChat and QQOpen steps as the three-argument overload, but ProductManager is
            // left untouched.
            String refreshToken = WxInfoManager.getInstance().refreshToken;
            manageAcct(ELoginPlatform.WX, null, "REFRESH", refreshToken);
                  	
        } else if (ELoginPlatform.QQOpen == platform) {
            manageAcct(ELoginPlatform.QQOpen, null, "REFRESH", "");
          	
        } else if (ELoginPlatform.QQ == platform) {
            // mWloginLastLoginInfo is assigned only by isQQLastLogin, which is checked first.
            if (isQQLastLogin()) {
                requestQQLastLoginRefresh(mWloginLastLoginInfo.mAccount);
            }
        }
        
    }
    
	public void requestGetCaptcha(ELoginPlatform platform, String phoneNumber) {
		wupManager.requestGetCaptcha(platform, phoneNumber);
	}
	
	public void requestBindPhoneNumber(ELoginPlatform platform, String phoneNumber, String checkCode) {
		wupManager.requestBindPhoneNumber(platform, phoneNumber, checkCode);
	}
	
	/**
	 * True only when the platform's tvsID is non-null and non-empty; the platform must be one of
	 * the three handled here.
	 */
	public boolean isLocationOpValid(ELoginPlatform platform) {
		LoginInfoManager infoManager = null;

		if (ELoginPlatform.WX == platform) {
			infoManager = WxInfoManager.getInstance();
		} else if (ELoginPlatform.QQOpen == platform) {
			infoManager = QQOpenInfoManager.getInstance();
		} else if (ELoginPlatform.QQ == platform) {
			infoManager = QQInfoManager.getInstance();
		}

		if (infoManager.tvsID == null || infoManager.tvsID.equals("")) {
			return false;
		} else {
			return true;
		}
	}
	
	public void requestBindLocation(ELoginPlatform platform, LocationInfo homeLocationInfo, LocationInfo companyLocationInfo) {
		wupManager.requestBindLocation(platform, homeLocationInfo, companyLocationInfo);
	}
	
    public void requestQueryLocation(ELoginPlatform platform) {
        wupManager.requestQueryLocation(platform);
	}

    public void requestSetPushMapInfoEx(ELoginPlatform platform, PushInfoManager pushInfoManager, DeviceManager deviceManager) {
        wupManager.requestSetPushMapInfoEx(platform, pushInfoManager, deviceManager);
	}

    public void requestDelPushMapInfo(ELoginPlatform platform, PushInfoManager pushInfoManager, DeviceManager deviceManager) {
        wupManager.requestDelPushMapInfo(platform, pushInfoManager, deviceManager);
	}

    public void requestGetPushDeviceInfo(ELoginPlatform platform) {
        wupManager.requestGetPushDeviceInfo(platform);
	}

    public void requestGetBoundAcctByPushInfo(ELoginPlatform platform, PushInfoManager pushInfoManager, DeviceManager deviceManager) {
        wupManager.requestGetBoundAcctByPushInfo(platform, pushInfoManager, deviceManager);
	}
    
    private boolean isWxTokenExist(Context context) {
		return wupManager.isWxTokenExist(context);
	}

	private boolean isQQOpenTokenExist(Context context) {
		return wupManager.isQQOpenTokenExist(context);
	}

	private boolean isQQTokenExist(Context context) {
		return wupManager.isQQTokenExist(context);
	}

	/**
	 * Refreshes the cache on every call; false when WtLogin has no last login or its account is
	 * empty.
	 */
	private boolean isQQLastLogin() {
        mWloginLastLoginInfo = wtloginHelper.GetLastLoginInfo();
        if (mWloginLastLoginInfo == null
                || mWloginLastLoginInfo.mAccount.length() <= 0) {
            return false;
        } else {
            return true;
        }
	}

	/**
	 * Platforms other than the three handled report false.
	 */
	public boolean isTokenExist(ELoginPlatform platform, Context context) {
		
		if (ELoginPlatform.WX == platform) {
			return isWxTokenExist(context);
		} else if (ELoginPlatform.QQOpen == platform) {
			return isQQOpenTokenExist(context);
		} else if (ELoginPlatform.QQ == platform) {
			return isQQTokenExist(context);
		} 
		
		return false;

	}
	
	/**
	 * Loads the platform's stored profile (nickname, avatar) into UserInfoManager.
	 */
	public void readUserInfo(Context context, ELoginPlatform platform) {
		wupManager.readUserInfo(context, platform);
	}

	private void clearWxToken(Context context) {
        // Unregistering is skipped once any web instance exists, whichever instance runs this; the
        // stored WeChat token and user info are cleared in every case.
        if (mWebInstance == null) {
        	apiHelper.unregisterApp();
		}
		wupManager.clearWxTokenInfo(context);
		wupManager.clearWxUserInfo(context);
	}

	private void clearQQOpenToken(Context context) {

		// Logout is skipped once any web instance exists; the session preferences and the stored
		// token and user info are still cleared.
		if (mWebInstance == null) {
			mQQOpenTencent.logout(context);
		}
		clearQQOpenSession(context);
		wupManager.clearQQOpenTokenInfo(context);
		wupManager.clearQQOpenUserInfo(context);
	}

	private void clearQQToken(Context context, String account) {

        // The account comes from the caller: a kick in QQLoginListener passes the callback's
        // account, while clearToken passes the stored QQ account.
        wtloginHelper.ClearUserLoginData(account, appIdQQ);
		wupManager.clearQQTokenInfo(context);
		wupManager.clearQQUserInfo(context);
	}

	public void clearToken(ELoginPlatform platform, Context context) {
		if (ELoginPlatform.WX == platform) {
			clearWxToken(context);
		} else if (ELoginPlatform.QQOpen == platform) {
			clearQQOpenToken(context);
		} else if (ELoginPlatform.QQ == platform) {
			clearQQToken(context, QQInfoManager.getInstance().account);
		}
	}
	
	public boolean isWXAppInstalled() {
		
		boolean isWXAppInstalled = false;
		
		// A web instance never creates apiHelper, so it reports false.
		if (apiHelper != null) {
			isWXAppInstalled = apiHelper.isWXAppInstalled();
		}

		return isWXAppInstalled;
	}
	
	public boolean isWXAppSupportAPI() {
		
		boolean isWXAppSupportAPI = false;
		
		// True when the installed WeChat's API level is at least the SDK's own level; false when
		// there is no apiHelper.
		if (apiHelper != null) {
			// The served WeChat SDK has no isWXAppSupportAPI(); it answers with the API level instead.
			isWXAppSupportAPI = apiHelper.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.SDK_INT;
		}
		
		return isWXAppSupportAPI;
	}

	public void handleQQOpenIntent(int requestCode, int resultCode, Intent data) {
		// Hands the activity result to the QQOpen SDK, which answers through mQQOpenLoginListener.
		Tencent.onActivityResultData(requestCode,resultCode,data,mQQOpenLoginListener);
	}

	/**
	 * Receives the QQOpen login answer, copies its credentials into the SDK session and
	 * QQOpenInfoManager, then starts the account and user-info steps.
	 */
	private class QQOpenLoginListener implements IUiListener {

		@Override
		public void onComplete(Object object) {
			JSONObject jsonObj = (JSONObject) object;

			// getString throws when a key is missing; that exception is caught below and only
			// printed, so no listener callback fires in that case.
			try {
				String openId = jsonObj.getString("openid");
				String accessToken = jsonObj.getString("access_token");
				String expiresInStr = jsonObj.getString("expires_in");
				
				// Empty values are reported as an error without touching the session or the info
				// manager.
				if (TextUtils.isEmpty(accessToken) || TextUtils.isEmpty(expiresInStr)
						|| TextUtils.isEmpty(openId)) {
					if (mAuthorizeListener != null) {
						mAuthorizeListener.onError(8, null);
					}
				} else {
					// Setting them on the Tencent object lets the later UserInfo request pick up
					// this token through getQQToken.
					mQQOpenTencent.setOpenId(openId);
					mQQOpenTencent.setAccessToken(accessToken, expiresInStr);

                    LoginInfoManager infoManager = QQOpenInfoManager.getInstance();
                    infoManager.appId = appIdQQOpen;
                    infoManager.openID = openId;
                    infoManager.accessToken =  accessToken;
                    // The literal text refreshToken is stored as the refresh token; getClientId
                    // stores the same text for QQOpen.
                    infoManager.refreshToken = "refreshToken";
                    // expires_in arrives as decimal text, e.g. "7776000" becomes 7776000.
                    infoManager.expireTime = Long.valueOf(expiresInStr);

					if (infoManager.expireTime == 0 && mAuthorizeListener != null) {
						mAuthorizeListener.onError(8, null);
					} else {
                        // LOGIN is sent and success reported with 8 before the profile is
                        // requested; the profile fetch later reports its own success with 6.
                        manageAcct(ELoginPlatform.QQOpen, null, "LOGIN", "");
												
						if (mAuthorizeListener != null) {
							mAuthorizeListener.onSuccess(8, null);
						}

                        handleQQOpenUserInfo();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		@Override
		public void onError(UiError error) {
			// SDK errors are reported with code 0 rather than the login code 8.
			if (mAuthorizeListener != null) {
				mAuthorizeListener.onError(0, null);
			}
		}

		@Override
		public void onCancel() {
			if (mAuthorizeListener != null) {
				mAuthorizeListener.onCancel(0);
			}
		}
	}

	private void handleQQOpenUserInfo() {
        // Does nothing when any prerequisite is null, as on instances that never registered
        // QQOpen.
        if(mAppContext != null && mQQOpenTencent != null && mQQOpenUserInfoListener != null) {
            com.tencent.connect.UserInfo info = new com.tencent.connect.UserInfo(mAppContext, mQQOpenTencent.getQQToken());
            info.getUserInfo(mQQOpenUserInfoListener);
        }
	}
	
	private class QQOpenUserInfoListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object obj) {
			JSONObject jsonObj = (JSONObject) obj;
			try {
				// nickname and figureurl_qq_2 must both be present, or the JSONException skips the
				// write and the success callback.
				UserInfoManager.getInstance().nickName = jsonObj
						.getString("nickname");
				UserInfoManager.getInstance().headImgUrl = jsonObj
						.getString("figureurl_qq_2");
				
				wupManager.writeQQOpenUserInfo(mAppContext);

				// The gender text for male maps to 0 and for female to 1; any other value leaves
				// sex as it was.
				if ("男".equals(jsonObj.getString("gender")))
					UserInfoManager.getInstance().sex = 0;
				else if ("女".equals(jsonObj.getString("gender")))
					UserInfoManager.getInstance().sex = 1;
				
				if (mAuthorizeListener != null) {
					mAuthorizeListener.onSuccess(6, null);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}

		@Override
		public void onError(UiError uiError) {
			if (mAuthorizeListener != null) {
				mAuthorizeListener.onError(6, null);
			}
		}
	}

	public void handleCheckQQOpenTokenValid() {
        // Restores a still-valid saved session into the SDK's cache and refreshes the profile; an
        // invalid session does nothing.
        boolean isValid = mQQOpenTencent.checkSessionValid(appIdQQOpen);
        if (isValid) {
            JSONObject obj = mQQOpenTencent.loadSession(appIdQQOpen);
            mQQOpenTencent.initSessionCache(obj);

            handleQQOpenUserInfo();
        }
	}

	public void clearQQOpenSession(Context context) {
		// Clears every key in the token_info_file preferences; commit writes synchronously.
		SharedPreferences sessionSP = context.getSharedPreferences("token_info_file",Context.MODE_PRIVATE);
		if (sessionSP != null) {
			sessionSP.edit().clear().commit();
		}
	}
	
	public void handleQQIntent(Intent data) {

		// Fetches the helper again, so this also works on instances whose constructor did not
		// register WtLogin.
		registerQQLogin(mAppContext);

		wtloginHelper.getUserAccountFromQuickLoginResultData(data);
        // The listener is set before the result data is handed over, so onQuickLogin reaches this
        // class.
        wtloginHelper.SetListener(new QQLoginListener());
		wtloginHelper.onQuickLoginActivityResultData(
				WTLoginHelpSingle.getQuickLoginParam(appIdQQ),
				data);
	}

	/**
	 * Handles WtLogin callbacks for quick login and for password-free ticket renewal.
	 */
	private class QQLoginListener extends WtloginListener {
		private final byte[] hex = "0123456789ABCDEF".getBytes();

		/**
		 * Writes two uppercase hex digits per byte, high nibble first: {0x3A, -1} gives "3AFF",
		 * because -1 >> 4 is still -1 and masking with 0xf yields 15.
		 */
		public String Bytes2HexString(byte[] b) {
			byte[] buff = new byte[2 * b.length];
			for (int i = 0; i < b.length; i++) {
				buff[2 * i] = hex[(b[i] >> 4) & 0xf];
				buff[2 * i + 1] = hex[b[i] & 0xf];
			}
			return new String(buff);
		}

		@Override
		public void onQuickLogin(String account,
				WtloginHelper.QuickLoginParam param, int iRet, ErrMsg errMsg) {

			if (iRet != 0) {
				// A code that WtLogin marks as needing a kick clears the stored QQ login and stops
				// here; other non-zero codes still fall through to load user info and request the
				// id.
				if (util.shouldKick(iRet)) {
					clearQQToken(mAppContext, account);
					return;
				}
				String s = "uin:" + account + " login failed, ret error code: "
						+ iRet;
			} else {
				WUserSigInfo sigInfo = param.userSigInfo;
				WTLoginHelpSingle.getTicketSig(sigInfo, account);
				// The hex of the sig key and of the web ticket become the openID and access token
				// of the manager chosen by getInfoManager.
				byte[] sid = WtloginHelper
						.GetTicketSigKey(sigInfo, 32768);
				byte[] stStWeb2Ticket = WtloginHelper.GetTicketSig(sigInfo, 64);

                infoManager.openID = Bytes2HexString(sid);
                infoManager.accessToken =  Bytes2HexString(stStWeb2Ticket);
			}

			getQQUserInfo(account);
			// Runs after the user info is loaded, for success and for non-kick failures alike.
			wupManager.requestGetQBId(ELoginPlatform.QQ);
		}

		@Override
		public void OnGetStWithoutPasswd(String account, long dwSdkappid,
				long dwAppid, int iExtraSigType, long vAppSid,
				WUserSigInfo sigInfo, int iRet, ErrMsg errMsg) {

			if (iRet != 0) {
				// Same kick handling as onQuickLogin; a renewal only reloads user info and makes
				// no id request.
				if (util.shouldKick(iRet)) {
					clearQQToken(mAppContext, account);
					return;
				}
				String s = "uin:" + account + " login failed, ret error code: "
						+ iRet;
			} else {
				WTLoginHelpSingle.getTicketSig(sigInfo, account);
			}

			getQQUserInfo(account);
		}

		@Override
		public void OnException(ErrMsg errMsg, int iServiceCmd, WUserSigInfo uinfo) {
		}
	}
	
	/*
	 * 拉起用户中心页面
	 */
	public void toUserCenter(EUserAttrType type, DeviceManager deviceManager, UserCenterStateListener listener) {
		// The listener goes into a static field before dispatch, so it covers the page opened
		// below and stays until replaced.
		TVSAssistActivity.mStateListener = listener;
		toUserCenter(type, deviceManager);
	}
	
	/*
	 * 拉起用户中心页面
	 */
	public void toUserCenter(EUserAttrType type, DeviceManager deviceManager) {

		// Each attribute type opens one page; an unlisted type does nothing.
		if (EUserAttrType.HOMEPAGE == type) {
			wupManager.toHomePage(deviceManager);
		} else if (EUserAttrType.CPOPERATION == type) {
			wupManager.toCPOperation(deviceManager);
		} else if (EUserAttrType.INFOSETTING == type) {
			wupManager.toInfoSetting(deviceManager);
		} else if (EUserAttrType.AGREEMENT == type) {
			wupManager.toAgreement(deviceManager);
        } else if (EUserAttrType.PRIVACY == type) {
            wupManager.toPrivacy(deviceManager);
		} else if (EUserAttrType.FEEDBACK == type) {
			wupManager.toFeedback(deviceManager);
		} else if (EUserAttrType.RECHARGE == type) {
            wupManager.toRecharge(deviceManager);
		}
	}
	
	/*
	 * 获取会员状态
	 */
	public void getMemberStatus(ELoginPlatform platform, DeviceManager deviceManager) {
		wupManager.requestGetMemberStatus(platform, deviceManager);
	}	
	
	/*
	 * 获取设备状态
	 */
	public void getDeviceStatus(ELoginPlatform platform, DeviceManager deviceManager) {
		wupManager.requestGetDeviceStatus(platform, deviceManager);
	}
	
	/*
	 * 管理用户账号
	 */
	public void manageAcct(ELoginPlatform platform, DeviceManager deviceManager, String operType, String prevsChange) {
		// Single path for the LOGIN and REFRESH operations used in this class; prevsChange carries
		// the WeChat code or refresh token, or an empty string for QQOpen.
		wupManager.requestManageAcct(platform, deviceManager, operType, prevsChange);
	}
	
	/*
	 * 上报终端状态
	 */
	public void reportEndState(ELoginPlatform platform, DeviceManager deviceManager) {
		wupManager.requestReportEndState(platform, deviceManager);
	}
	
	/*
	 * 获取推送卡片消息
	 */
	public void requestGetPushCardMsg(ELoginPlatform platform, String prevsChange) {
		wupManager.requestGetPushCardMsg(platform, prevsChange);
	}
	
	/*
	 * 管理闹钟数据
	 */
	public void requestAlarmManagement(ELoginPlatform platform, AlarmBusiness alarmBusiness) {
		wupManager.requestAlarmManagement(platform, alarmBusiness);
	}
	
	/*
	 * tvsAuth获取用户id
	 */
	public void tvsAuth(ELoginPlatform platform, String authRetStr) {
		// Sends the auth result text to the same id request that a QQ quick login triggers, here
		// for the caller's platform.
		wupManager.requestGetQBId(platform, authRetStr);
	}
	
	/*
	 * tvsSetUser设置用户昵称、性别、头像
	 */
	public void tvsSetUser(ELoginPlatform platform, String userRetStr) {
		// Malformed JSON throws in this constructor and is only printed, leaving UserInfoManager
		// unchanged.
		try {
			JSONObject jsonObj = new JSONObject(userRetStr);

			if (ELoginPlatform.WX == platform) {
				UserInfoManager.getInstance().idType = 0;
				// optString returns an empty string for a missing key, so absent fields overwrite
				// with empty text.
				UserInfoManager.getInstance().nickName = jsonObj.optString("nickname");
				UserInfoManager.getInstance().headImgUrl = jsonObj.optString("headimgurl");
				WxInfoManager.getInstance().unionID = jsonObj.optString("unionid");
				
				// sex 1 maps to 0 and 2 maps to 1; other values leave sex unchanged.
				if (1 == jsonObj.optInt("sex")) {
					UserInfoManager.getInstance().sex = 0;
				} else if (2 == jsonObj.optInt("sex")) {
					UserInfoManager.getInstance().sex = 1;
				}
             } else if (ELoginPlatform.QQOpen == platform) {
           	UserInfoManager.getInstance().idType = 1;
               UserInfoManager.getInstance().nickName = jsonObj.optString("nickname");
               UserInfoManager.getInstance().headImgUrl = jsonObj.optString("figureurl_qq_2");
                 // gender is read with getString, so a missing key throws after nickname and
                 // avatar have already been written.
                 if ("男".equals(jsonObj.getString("gender"))) {
                     UserInfoManager.getInstance().sex = 0;
                 } else if ("女".equals(jsonObj.getString("gender"))) {
                     UserInfoManager.getInstance().sex = 1;
                 }
           }

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	public void tvsQQOpenVerify(String appId, String openID, String accessToken) {
		// Verification uses the ids passed in, not the values stored in QQOpenInfoManager.
		wupManager.requestTokenVerify(appId, openID, accessToken);
	}
	
	public void setOwnActivity(Activity activity){
		wupManager.setOwnActivity(activity);
	}
	
	public void setAuthorizeListener(AuthorizeListener authorizeListener){
		// Kept in LoginWupManager and locally, because the callbacks in this class read only the
		// local copy.
		wupManager.setAuthorizeListener(authorizeListener);
		mAuthorizeListener = authorizeListener;
	}
	
	public void setBindingListener(BindingListener bindingListener){
		wupManager.setBindingListener(bindingListener);
	}

	/*
	 * 初始化网络环境
	 */
	public void initNetEnv() {
		// Initializes the login environment first, then the user-center one.
		wupManager.initLoginEnv();
		wupManager.initUserCenterEnv();
	}
	
	/*
	 * 设置登录环境
	 */
    public void setLoginEnv(ELoginEnv loginEnv) {
    	wupManager.setLoginEnv(loginEnv);
	}
	
	/*
	 * 设置用户中心环境
	 */
    public void setUserCenterEnv(ELoginEnv usercenterEnv) {
    	wupManager.setUserCenterEnv(usercenterEnv);
	}
    
	/*
	 * 获取客户端用户身份标识
	 */
    public String getClientId(ELoginPlatform platform) {
		LoginInfoManager infoManager = null;

		if (ELoginPlatform.WX == platform) {
			infoManager = WxInfoManager.getInstance();
			loginType = "WX";
		} else if (ELoginPlatform.QQOpen == platform) {
			infoManager = QQOpenInfoManager.getInstance();
			// Forces the same literal refresh token that the QQOpen login stores.
			infoManager.refreshToken = "refreshToken";
			loginType = "QQOPEN";
		} else if (ELoginPlatform.QQ == platform) {
			infoManager = QQInfoManager.getInstance();
			loginType = "QQ";
		}
	    // userId is captured after the first three fields, e.g. WX with appId wxA and openID o1
	    // gives "WX,wxA,o1"; the full id goes on with access token, refresh token, tvsID, expiry,
	    // productId and dsn, all separated by commas.
	    StringBuffer userIdBuffer = new StringBuffer();
	    userIdBuffer.append(loginType+",");
	    userIdBuffer.append(infoManager.appId+",");
	    userIdBuffer.append(infoManager.openID);
	    userId = userIdBuffer.toString();
		userIdBuffer.append(","+infoManager.accessToken+",");
		userIdBuffer.append(infoManager.refreshToken+",");
		userIdBuffer.append(infoManager.tvsID+",");
		userIdBuffer.append(infoManager.expireTime+",");		
	    userIdBuffer.append(productManager.productId+",");
	    userIdBuffer.append(productManager.dsn);
		
		 // Only empty strings make the id invalid; null fields are appended as the text null, and
		 // userId keeps its value even when the returned id is invalid.
		 if ("".equals(productManager.productId) || "".equals(productManager.dsn)) {
             userIdBuffer = new StringBuffer("invalid clientId");
         }
	     return userIdBuffer.toString();
	}
    
	/*
	 * 获取用户标识（登录类型、appId、openID），由getClientId生成
	 */
	public String getUserId() {
		// Null until getClientId has run.
		return userId;
	}
	

}
