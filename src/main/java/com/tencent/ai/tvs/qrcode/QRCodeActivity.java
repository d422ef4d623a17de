/*
 * Shows a full-screen WeChat QR-code login page in a web view and turns the scan result into a
 * login request. onCreate binds the proxy, and after a short delay a runnable builds the web view,
 * a refresh button and an optional custom button, then loads the page. When the page navigates to
 * a URL carrying a code query parameter, the code goes to the proxy, whose authorize callbacks
 * report to the static state listener and close the screen. Callers must set the static listeners
 * before launch, because onDestroy clears them.
 */
package com.tencent.ai.tvs.qrcode;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.ai.tvs.AuthorizeListener;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.ui.SafeHandler;
import com.tencent.ai.tvs.web.ITMSWebViewJsListener;
import com.tencent.ai.tvs.web.ITMSWebViewListener;
import com.tencent.ai.tvs.web.TMSWebView;

import org.json.JSONObject;

import com.sysalio.mobile.R;

public class QRCodeActivity extends AppCompatActivity {

	private static final String QRCODE_WXLOGIN_URL = "https://sdk.sparta.html5.qq.com/wx_qrcode_login.html";
	private static final String TVS_SERVICENAME = "DDApi";

	/**
	 * Static, so callers can set it before starting the activity; it is read when the proxy
	 * reports back and reset to null on destroy, so it must be set again for each launch.
	 */
	public static QRStateListener mStateListener = null;
	/**
	 * Read when the delayed runnable builds the custom button and again when that button is
	 * clicked, so it must be set before the build runs; it is also cleared on destroy.
	 */
	public static QRCustomViewListener mCustomViewListener = null;

	private TMSWebView mWebView;
	private RelativeLayout mQRCodeLayout;//整个填充的Layout
	private ProgressBar mProgressBar;
	private ProgressBar mLoginProgressBar;
	private RelativeLayout mCustomLayout;//刷新Layout
	private TextView mRefreshView;//刷新按钮
	private TextView mCustomView;//自定义的视图

	/**
	 * Starts null and is set by the opType 2 or 3 success callbacks; an opType 6 success reports
	 * whatever value it holds at that moment.
	 */
	private ELoginPlatform platform;
	private LoginProxy proxy;
	private WxInfoManager wxInfoManager;
	private QQOpenInfoManager qqOpenInfoManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.qrcode_login);

		mQRCodeLayout = (RelativeLayout)findViewById(R.id.qrcoderelativelayout);

		mProgressBar = (ProgressBar)findViewById(R.id.qrcodeloading);
		mLoginProgressBar = (ProgressBar)findViewById(R.id.qrcodeloginloading);

		// initProxy must run before the delayed build, because shouldOverrideUrlLoading calls
		// proxy and would otherwise find it null.
		initProxy();

		SafeHandler handler = new SafeHandler();
		// The web view and buttons are built 200 ms later by loadQRCodeRunnable, so mWebView stays
		// null until then; the methods outside the runnable that touch it check for null.
		handler.postDelayed(loadQRCodeRunnable, 200);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The home button first steps back through the web view's history, and only when there is
		// none does it slide out and finish. Every path returns true, marking the item as handled.
		switch (item.getItemId()) {
			case android.R.id.home:
				if (mWebView != null && mWebView.canGoBack()) {
					mWebView.goBack();
					return true;
				}
				overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
				finish();
				break;
			default:
				break;
		}
		return true;
	}

	//禁掉所有按键输入，包括back
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return true;
	}

	@Override
	protected void onDestroy() {
		// The proxy's listener is cleared first, so no authorize callback reaches this activity
		// while it is torn down.
		proxy.setAuthorizeListener(null);
		unRegisterWeb();
		super.onDestroy();
	}

	private void registerWeb() {
		mWebView.setListener(mViewListener);
		mWebView.registerService(TVS_SERVICENAME, mJSListener);
		mWebView.openUrlByCacheMode(this, QRCODE_WXLOGIN_URL);
	}

	/**
	 * The page is blanked and its history cleared, then the view is detached from its parent
	 * before destroy. If the activity ends before the delayed build, mWebView is null and only the
	 * static listeners are reset.
	 */
	private void unRegisterWeb() {
		if (mWebView != null) {
			mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
			mWebView.clearHistory();
			ViewGroup parent = (ViewGroup)mWebView.getParent();
			parent.removeView(mWebView);
			mWebView.destroy();
			mWebView = null;
		}

		if (mStateListener != null) {
			mStateListener = null;
		}

		if (mCustomViewListener != null) {
			mCustomViewListener = null;
		}
	}

	private Runnable loadQRCodeRunnable = new Runnable() {
		@Override
		public void run() {
			//WEB视图的参数
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			// The web view fills the layout above the loading bar, while the button group sits at
			// the bottom right with 30-pixel margins.
			params.addRule(RelativeLayout.ABOVE, R.id.qrcodeloading);

			//WEB视图初始化
			mWebView = new TMSWebView(getApplicationContext());
			mWebView.setLayoutParams(params);
			mQRCodeLayout.addView(mWebView);

			//整个按钮布局的参数
			RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params1.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			params1.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params1.rightMargin = 30;
			params1.bottomMargin = 30;

			//初始化刷新按钮布局
			mCustomLayout = new RelativeLayout(getApplicationContext());
			mCustomLayout.setLayoutParams(params1);

			//刷新按钮的参数
			RelativeLayout.LayoutParams params2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

			//刷新按钮的初始化
			mRefreshView = new TextView(getApplicationContext());
			//刷新提示语
			mRefreshView.setText(R.string.tvs_qrcode_refresh_text);
			//显示模式
			mRefreshView.setGravity(Gravity.CENTER_VERTICAL);
			//背景
			mRefreshView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tvsqrcode_refresh));
			//字体颜色
			mRefreshView.setTextColor(Color.BLACK);
			//刷新ID
			mRefreshView.setId(R.id.refresh_view);
			//字号大小
			mRefreshView.setTextSize(20);
			//布局参数
			mRefreshView.setLayoutParams(params2);
			//初始化刷新按钮
			mCustomLayout.addView(mRefreshView);

			//重新刷新二维码的监听
			mRefreshView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Blanks the page and clears history before reopening the login page, so a new
					// QR code is loaded.
					if (mWebView != null) {
						mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
						mWebView.clearHistory();
						mWebView.openUrlByCacheMode(QRCodeActivity.this, QRCODE_WXLOGIN_URL);
					}
				}
			});

			//自定义界面的参数
			RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			//将自定义的View设置在刷新按钮右侧
			params3.addRule(RelativeLayout.RIGHT_OF, R.id.refresh_view);
			// The refresh button's id is set before this rule applies, so RIGHT_OF can place the
			// custom view 10 pixels to its right.
			params3.leftMargin = 10;
			//自定义按钮的初始化
			mCustomView = new TextView(getApplicationContext());
			//显示模式
			mCustomView.setGravity(Gravity.CENTER_VERTICAL);
			//背景
			mCustomView.setBackgroundDrawable(getResources().getDrawable(R.drawable.tvsqrcode_refresh));
			//字体颜色
			mCustomView.setTextColor(Color.BLACK);
			//字号大小
			mCustomView.setTextSize(20);
			//布局参数
			mCustomView.setLayoutParams(params3);
			// Without a listener the custom view is still added, but it has no text, no click
			// handler and default visibility.
			if (mCustomViewListener != null) {
				mCustomView.setVisibility(mCustomViewListener.customViewVisibility());
				mCustomView.setEnabled(mCustomViewListener.customViewEnabled());
				mCustomView.setText(mCustomViewListener.customViewText());

				mCustomView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//回调用户的监听
						mCustomViewListener.customViewListener();
						// After the caller's callback runs, the login screen closes.
						finish();
					}
				});
			}
			//将自定义的View加入
			mCustomLayout.addView(mCustomView);

			mQRCodeLayout.addView(mCustomLayout);

			//注册WEB
			registerWeb();

		}
	};

	ITMSWebViewJsListener mJSListener = new ITMSWebViewJsListener() {

		@Override
		public boolean onJsCallNativeFunc(String function, JSONObject jsonObject) {

			// Declines every JS call from the registered service by returning false.
			return false;
		}

	};

	ITMSWebViewListener mViewListener = new ITMSWebViewListener() {
		@Override
		public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
		}

		@Override
		public void onPageFinished(WebView webView, String webTitle) {
			mProgressBar.setVisibility(View.GONE);
		}

		@Override
		public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onReceivedTitle(WebView webView, String title) {
		}

		@Override
		public WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
			return null;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webView, String url) {
			//点击登陆之后登陆跳转界面的URL,登陆成功返回code
			String authorizationCode = Uri.parse(url).getQueryParameter("code");

			//扫码成功后，进度框
			if (authorizationCode != null && mWebView != null) {
				mWebView.setVisibility(View.GONE);
				mLoginProgressBar.setVisibility(View.VISIBLE);
			}

			//请求token用
			if (authorizationCode != null) {
				proxy.manageAcct(ELoginPlatform.WX, null, "LOGIN", authorizationCode);
			}
			// Returning false lets the web view load every URL itself, including the one that
			// carries the code.
			return false;
		}

		@Override
		public void onProgressChanged(WebView webView, int progress) {
			mProgressBar.setProgress(progress);
		}

		@Override
		public void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
		}

		@Override
		public void onScrollToBottom() {
		}

		@Override
		public boolean onJsCallNativeFunc(String function, JSONObject jsonObject) {
			return false;
		}
	};

	/**
	 * Uses the proxy's web instance and registers this activity as owner and mAuthorizeListener as
	 * the receiver of results.
	 */
	private void initProxy() {
		proxy = LoginProxy.getWebInstance("", "", this);
		wxInfoManager = (WxInfoManager)proxy.getInfoManager(ELoginPlatform.WX);
		qqOpenInfoManager = (QQOpenInfoManager)proxy.getInfoManager(ELoginPlatform.QQOpen);
		proxy.setOwnActivity(this);
		proxy.setAuthorizeListener(mAuthorizeListener);
	}

	AuthorizeListener mAuthorizeListener = new AuthorizeListener() {
		@Override
		public void onSuccess(int opType, CommOpInfo commOpInfo) {
			// opType 2 only records WX; opType 3 records QQOpen and reports success at once;
			// opType 6 reports success with the last recorded platform, which is null if neither
			// came first. Each reporting case finishes the activity only when a state listener is
			// set.
			switch (opType) {
				case 2:
					platform = ELoginPlatform.WX;
					break;
				case 3:
					platform = ELoginPlatform.QQOpen;
					if (mStateListener != null) {
						mStateListener.onSuccess(platform, QRStateListener.LOGIN_TYPE, commOpInfo);
						finish();
					}
					break;
				case 6:
					if (mStateListener != null) {
						mStateListener.onSuccess(platform, QRStateListener.LOGIN_TYPE, commOpInfo);
						if (mLoginProgressBar != null) {
							mLoginProgressBar.setVisibility(View.GONE);
						}
						finish();
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void onError(int opType, CommOpInfo commOpInfo) {
			// Only opType 6 errors reach the state listener, and the activity is not finished
			// here.
			switch (opType) {
				case 6:
					if (mStateListener != null) {
						mStateListener.onError(QRStateListener.LOGIN_TYPE, commOpInfo);
					}
					break;
				default:
					break;
			}
		}

		@Override
		public void onCancel(int opType) {
		}
	};
}
