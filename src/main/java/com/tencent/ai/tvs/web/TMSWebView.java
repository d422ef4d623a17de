/*
 * Hosts web pages in a WebView with a JavaScript-to-native bridge, an allow-list, a cache mode
 * chosen from a network check, and forwarding of page events to one ITMSWebViewListener. Pages
 * call native code by navigating to, prompting with or logging a jsbridge or tmsjsbridge URL.
 * dispatchUrl parses the JSON array after the scheme, checks isInWhiteList against the current
 * page host, then calls mListener or a service from mServiceMap. Native code answers by building a
 * javascript: URL in mJsStr and posting Loadurl_Runnable to the UI thread of mAct, so an Activity
 * must be supplied before such calls take effect.
 */
package com.tencent.ai.tvs.web;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.tencent.ai.tvs.LoginProxy;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.sysalio.mobile.R;

public class TMSWebView extends WebView {
	private static final String TAG = TMSWebView.class.getName() ;
	private Context mContext;
	/**
	 * Set to this view by initWebView. Methods that check wv for null do nothing if init stopped
	 * before that point.
	 */
	private TMSWebView wv;
	/**
	 * Activity whose UI thread runs the load runnables and which parents alert dialogs. It is set
	 * by openUrlByCacheMode, invokeWebJs and the callback methods, and while it is null
	 * runWebViewFunction drops its runnable.
	 */
	private Activity mAct;
	
	//webView cache
	private static final int WEBVIEW_MAX_APPCACHE = 8 * 1024 * 1024;// 8M
	/**
	 * Appended to the app cache directory path; clearAppCache deletes the same directory.
	 */
	private static final String WEBVIEW_CACHE = "/webviewCache";
	
	private String mUrl = null;
	private ITMSWebViewListener mListener = null;
	/**
	 * Maps the service name (the text before the dot in a tmsjsbridge call) to its handler;
	 * invokeWebjs is registered during construction.
	 */
	private Map<String, ITMSWebViewJsListener> mServiceMap = null;
	
	/**
	 * Entries are matched both as host domains and as exact service names; see isInWhiteList.
	 */
	private ArrayList<String> mWhiteList = null;
	/**
	 * Last javascript: URL built. Loadurl_Runnable reads it only when it runs, so a second call
	 * made before then replaces the script that gets loaded.
	 */
	private String mJsStr = null;
	private boolean isAutoClearCache = false;
	private boolean isAddImgScript = false;
	
	/**
	 * Keyed by the numeric "callbackId" that InvokeWebJsService reads from the page.
	 */
	private Map<Long,IJsCallBackListener> mCallBackMap = null;

	/**
	 * Older bridge scheme: element 0 of the array is a function name handed to mListener.
	 */
	private static final String SCHEME = "jsbridge";
	/**
	 * Page-side functions that native code calls through javascript: URLs; the page must define
	 * them.
	 */
	private static final String INVOKE_JS_FUNCTION = "tmsFireEvent";
	private static final String CALLBACK_FUNCTION = "tmsCallback";
	private static final String PROGRESSCALLBACK_FUNCTION = "tmsProgressCallback";

    /**
     * Newer bridge scheme: element 0 is "service.function", routed through mServiceMap.
     */
    private static final String SCHEME_NEW = "tmsjsbridge";
	
	private static final String INVOKEWEBJS_SERVICE = "invokeWebjs";
	private static final String INVOKEWEBJS_FUNCNAME = "callback";

	/**
	 * Labels telling dispatchUrl which route a URL arrived by; dispatchUrl only checks that they
	 * are non-empty.
	 */
	private static final String PROMPT_CALL = "prompt";
	private static final String CONSOLE_CALL = "console";
	private static final String OVERRIDE_CALL = "overrideurl";
	
	public TMSWebView(Context context) {
		super(context);
		mContext = context;
		
		init();
	}
	
	public TMSWebView(Context context,  AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		
		init();
	}
	
	private void init(){
		try {
			// The maps are created before the built-in service is registered, because
			// registerService returns early while mServiceMap is null. Any exception is printed
			// and swallowed, leaving the view partly set up.
			mServiceMap = new HashMap<String, ITMSWebViewJsListener>();
			mCallBackMap = new HashMap<Long, IJsCallBackListener>();
			
			initWhiteList();
			
			//JS本地服务
			initInvokeWebJsService();
			
			System.nanoTime();
			
			initWebView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public TMSWebView getWebViewObj(){
		return wv;
	}
	
	/**
	 * Stores the Activity and URL, then checks the network asynchronously. The load itself happens
	 * later on the Activity's UI thread.
	 */
	public void openUrlByCacheMode( Activity in_act, String in_url ){
		mAct = in_act;
		mUrl = in_url;
		checkNetworkConnected();
	}

	public void setAutoClearCache( boolean in_bool ){
		isAutoClearCache = in_bool;
	}
	
	public void setAddImgScript( boolean in_bool ){
		isAddImgScript = in_bool;
	}
	
	private void initWhiteList(){
		mWhiteList = new ArrayList<String>();
		mWhiteList.add("qq.com");
		mWhiteList.add("tos.cn");
		mWhiteList.add("commonShowimg");
		mWhiteList.add("commonDownload");
		mWhiteList.add("commonShare");
	}
	
	private boolean isInWhiteList( String sService ){
		boolean isIn = false;
		String sUrl = null;
		
		if( wv != null ){
			sUrl =  wv.getUrl();
		}
		
		if( mWhiteList == null || mWhiteList.size() <= 0 
				|| TextUtils.isEmpty(sUrl) || TextUtils.isEmpty(sService) ){
			return isIn;
		}
		
		// getHost can be null for URLs without a host. isHostInDomain then returns false, so only
		// a service-name match can pass.
		String sHost = Uri.parse(sUrl).getHost();
		
		for(int i=0; i<mWhiteList.size(); ++i ){
			String sWhite = mWhiteList.get(i);
			
			// 满足白名单域名或者服务名（开放服务）就允许其访问
			if( isHostInDomain(sHost, sWhite) || sWhite.equals(sService) ){
				isIn = true;
				break;
			}
		}
		
		return isIn;
	}
	
	/**
	 * The suffix test needs a dot boundary: a.qq.com matches qq.com, but xqq.com does not end with
	 * ".qq.com". Lowercasing with Locale.US keeps the comparison independent of the device locale.
	 */
	private static boolean isHostInDomain(String host, String domain){
		if( TextUtils.isEmpty(host) || TextUtils.isEmpty(domain) ){
			return false;
		}
		String h = host.toLowerCase(Locale.US);
		String d = domain.toLowerCase(Locale.US);
		return h.equals(d) || h.endsWith("." + d);
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	private void initWebView(){
		// The view configures itself; wv is just another reference to this.
		wv = this;
		wv.requestFocus();
		
		wv.getSettings().setJavaScriptEnabled(true);   // 将JavaScript设置为可用
		wv.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		wv.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		wv.getSettings().setDomStorageEnabled(true);
		wv.getSettings().setAllowFileAccess(true);
		
		// 设置缓存
		wv.getSettings().setAppCacheEnabled(true);
		wv.getSettings().setAppCachePath(mContext.getCacheDir().getAbsolutePath() + WEBVIEW_CACHE);
		wv.getSettings().setAppCacheMaxSize(WEBVIEW_MAX_APPCACHE);
		
		// Removes the interfaces that some system WebViews expose to page script by default.
		if (Build.VERSION.SDK_INT >= 11) {
			wv.removeJavascriptInterface("searchBoxJavaBridge_");
    		wv.removeJavascriptInterface("accessibility");
   	 	    wv.removeJavascriptInterface("accessibilityTraversal");
		}
		
		// The clients are inner classes, so they read this view's listener, flags and Activity
		// directly.
		MyWebViewClient mWebViewClient = new MyWebViewClient();
		wv.setWebViewClient(mWebViewClient);
		MyWebChromeClient mChromeClient = new MyWebChromeClient();
		wv.setWebChromeClient(mChromeClient);
		wv.setDownloadListener(new MyWebViewDownLoadListener());		
	}
	
	public void clearAppCache(){
		// Deletion runs on a background thread, so the call returns before the files are gone.
		Thread mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				File cacheDir = new File(mContext.getCacheDir().getAbsolutePath() + WEBVIEW_CACHE);
				if(cacheDir.exists()){
					deleteDir(cacheDir);
				}
			}
		});
		mThread.start();
	}
	
	/**
	 * Depth-first, because a directory can only be deleted once it is empty. listFiles returns
	 * null for plain files, which ends the recursion.
	 */
	private static void deleteDir(File dir){
		File[] files = dir.listFiles();
		if( files != null ){
			for( File f : files ){
				deleteDir(f);
			}
		}
		dir.delete();
	}
	
	public void openUrlByWebView(String sUrl){
		mUrl = sUrl;
		
		// A null or empty URL shows a toast instead of loading.
		if (mUrl==null || mUrl.isEmpty() || wv==null) {
			String sToast = "url is null";
			Toast.makeText(mContext, sToast, Toast.LENGTH_SHORT).show();
		} else {
			loadurl(wv,mUrl);
		}
	}
	
	private void loadurl(WebView view,String url){
		view.loadUrl(url);
	}
	
	@SuppressWarnings("unchecked")
	public void webviewOnPause(){
		// On API 11 and above onPause is called directly. Below that it is called by reflection,
		// and any failure is ignored.
		if (Build.VERSION.SDK_INT >= 11) {
			wv.onPause() ;
 		} else {
 			try {
 				Class.forName("android.webkit.WebView")
 					.getMethod("onPause", (Class[]) null)
 					.invoke(wv, (Object[]) null);
			} catch (Exception e) {							
			}			
 		}
	   	
		// Stops the page and replaces it with empty HTML; webviewOnResume later steps back one
		// history entry.
		wv.stopLoading();
	    wv.loadData("", "text/html", null);		
	}
	
	@SuppressWarnings("unchecked")
	public void webviewOnResume(){
		if (Build.VERSION.SDK_INT >= 11) {
			wv.onResume();
		} else {
			try {
				 Class.forName("android.webkit.WebView")
				 		.getMethod("onResume", (Class[]) null)
				 		.invoke(wv, (Object[]) null);
			} catch (Exception e) {
			
			}
		}
		
		// Steps back past the page shown while paused. With isAutoClearCache, the cache is cleared
		// first; the true argument also removes disk files.
		if( wv.WebViewcanGoBack() ){
			if( isAutoClearCache ){
				wv.clearCache(true);
			}
			
	    	wv.WebviewgoBack();
	    }
	}
	
	public void setListener(ITMSWebViewListener inListener){
		mListener = inListener;
	}
	
	/**
	 * False while wv is null.
	 */
	public boolean WebViewcanGoBack(){
		boolean isBack = false;
		
		if( wv != null ){
			isBack = wv.canGoBack();
		}
		
		return isBack;
	}
	
	public void WebviewgoBack(){
		if( wv != null ){
			wv.goBack();
		}
	}
	
	// 注册js服务
	public void registerService( String serviceName, ITMSWebViewJsListener callbackObj ){
		// Empty names and null handlers are ignored. A later registration under the same name
		// replaces the earlier one, including the built-in invokeWebjs.
		if( mServiceMap == null || TextUtils.isEmpty(serviceName) || callbackObj == null ){
			return;
		}
		
		mServiceMap.put( serviceName, callbackObj );
	}
	
	public void invokeWebJs(Activity in_act,
							String type,
							JSONObject param) {
		if( wv == null ){
			return;
		}
		
		// type is inserted as raw script text, so a string type must arrive already quoted, while
		// param becomes its JSON text. Example: type 'login' with quotes and param {"a":1} give
		// javascript:tmsFireEvent('login',{"a":1}).
		String typeArg = type + ",";
		String paramArg = param + ")";
		mAct = in_act;
		mJsStr = "javascript:" + INVOKE_JS_FUNCTION + "(" + typeArg + paramArg;
		
		runWebViewFunction(Loadurl_Runnable);
	}	
	
	public void jsCallNativeCallBack(Activity in_act,
			String callBackId,
			int inCode,
			String params){
		
		jsCallNativeCallBack( in_act, CALLBACK_FUNCTION, callBackId, inCode, params );
	}
	
	public void jsProgressCallBack(Activity in_act,
			String callBackId,
			int inCode,
			String params){
		
		jsCallNativeCallBack( in_act, PROGRESSCALLBACK_FUNCTION, callBackId, inCode, params );
	}
	
	public void jsCallNativeCallBack(Activity in_act, 
			String funcName,
			String callBackId,
			int inCode,
			String params){
		if( wv == null ){
			return;	
		}
		
		// Example: tmsCallback, id 7, code 0, params {} give javascript:tmsCallback(7, 0,{}). The
		// id and params are inserted unquoted.
		String callBackIdArg = "(" + callBackId;
		String codeArg = inCode + ",";
		String paramsArg = params + ")";
		
		mAct = in_act;
		mJsStr = "javascript:" + funcName + callBackIdArg + ", " + codeArg + paramsArg;
		
		runWebViewFunction(Loadurl_Runnable);
	}
	
	private boolean dispatchUrl(String action, String url) {
		// Returns true only when a handler reports that it handled the call. Element 1 of the
		// array must be a JSON object; a malformed array throws JSONException, which is printed,
		// and the result is false.
		boolean bResult = false;
		
		try {
			if (TextUtils.isEmpty(action) || TextUtils.isEmpty(url)) {
				return bResult;
			}
			
			if (url.startsWith(SCHEME_NEW + "://")) {
				JSONArray jsonArray = new JSONArray(url.replaceFirst(SCHEME_NEW + "://", ""));
				
				// Splits on a literal dot: "commonShowimg.openWebViewImage" gives service
				// commonShowimg and function openWebViewImage. A name without a dot is rejected.
				String[] services = jsonArray.getString(0).split("\\.");
				if( services.length < 2 ){
					return bResult;
				}
				String serviceName = services[0];
				String callFunName = services[1];
				JSONObject params = jsonArray.getJSONObject(1);
				
				// Checked before the lookup, so a registered service stays unreachable from an
				// unlisted host unless its own name is listed.
				if( isInWhiteList(serviceName) == false ){
					return bResult;
				}
				
				if( mServiceMap != null ){
					ITMSWebViewJsListener mJsListener = mServiceMap.get(serviceName);
					if (mJsListener != null) {
						bResult = mJsListener.onJsCallNativeFunc(callFunName, params);
						return bResult;
					}
				}
				
			} else if (url.startsWith(SCHEME + "://")) {
				JSONArray jsonArray = new JSONArray(url.replaceFirst(SCHEME + "://", ""));

				String callFunName = jsonArray.getString(0);
				JSONObject params = jsonArray.getJSONObject(1);
				
				if( isInWhiteList(callFunName) == false ){
					return bResult;
				}
			
				if( mListener != null ){
					bResult = mListener.onJsCallNativeFunc(callFunName, params);
				}
				
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bResult;
	}
	
	// 滚动到底部时通知监听者
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Content height is in CSS pixels, so it is scaled before being compared with the view
		// height plus the scroll offset. Anything within 10 pixels of the end counts as the
		// bottom, so the listener can fire repeatedly while scrolling there.
		float height = getContentHeight() * getScale();
		if( height - (getHeight() + getScrollY()) < 10.0f && mListener != null ){
			mListener.onScrollToBottom();
		}
	}
	
	private class MyWebViewClient extends WebViewClient {
		
		@Override
		public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
			// A response from the listener takes precedence; otherwise the default handling
			// applies.
			WebResourceResponse nWebResource = null;
			if( mListener != null ){
				nWebResource = mListener.shouldInterceptRequest(view, url);
			}
	        
            if( nWebResource == null ){
                nWebResource = super.shouldInterceptRequest(view, url);
            }
            
            return nWebResource;
        }
        
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Payment URLs always return true, whether or not the app opens. For other URLs, the
			// listener and dispatchUrl run only when a listener is set. Default handling is used
			// when neither claims the URL.
			boolean handled = true;
			boolean isOverride = false;
			boolean isOver = false;

			if(url.startsWith("weixin://wap/pay?")){   //微信支付
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_VIEW);
				intent.setData(Uri.parse(url)); 
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				// Before launching, LoginProxy checks that the payment app is installed and
				// supports the API. On failure a message is shown and the view steps back in
				// history.
				if( !LoginProxy.getInstance("","",mContext).isWXAppInstalled() ){
					Toast.makeText(mContext,mContext.getApplicationContext().getString(R.string.tvs_wx_error0),Toast.LENGTH_SHORT).show();
					goBack();
				}else if( !LoginProxy.getInstance("","",mContext).isWXAppSupportAPI() ){
					Toast.makeText(mContext,mContext.getApplicationContext().getString(R.string.tvs_wx_error1),Toast.LENGTH_SHORT).show();
					goBack();
				}else if( intent != null ){
					mContext.startActivity(intent);
				}
			}else{
				if( mListener != null ){
					isOverride = mListener.shouldOverrideUrlLoading(view, url);
					isOver = dispatchUrl(OVERRIDE_CALL, url);
				}	
	
				if( isOverride || isOver ){
					
				}else{
					handled = super.shouldOverrideUrlLoading(view, url);
				}
			}

			return handled;
		}
		
		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {
			
			super.onReceivedError(view, errorCode, description, failingUrl);
			
			if( mListener != null ){
				mListener.onReceivedError(view, errorCode, description, failingUrl);
			}
		}
		
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			
			super.onReceivedSslError(view, handler, error);
			
			if( mListener != null ){
				mListener.onReceivedSslError(view, handler, error);			
			}
		}
		
		@Override
		public void onFormResubmission(WebView view, Message dontResend,
				Message resend) {
			
			// Form data is always resent without asking the user.
			resend.sendToTarget();
		}
		
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
			super.onPageStarted(view, url,favicon);
			// Network images stay blocked from page start until onPageFinished unblocks them.
			wv.getSettings().setBlockNetworkImage( true );
			if( mListener != null ){
				mListener.onPageStarted(view, url, favicon);
			}
			
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			wv.getSettings().setBlockNetworkImage(false);	
			if( mListener != null ){
				mListener.onPageFinished(view, url);
			}
			
			// The image script is injected after every finished load while the flag is set.
			if( isAddImgScript ){
				addImageClickListner();
			}
		}
	}
	
	private class MyWebChromeClient extends WebChromeClient {
		
		@Override
		public void onProgressChanged(WebView view, int progress) {
			super.onProgressChanged(view, progress);
			if( mListener != null ){
				mListener.onProgressChanged(view, progress);
			}
		}
		
		@Override
		public boolean onJsPrompt(WebView view, String url, String message,
				String defaultValue, JsPromptResult result) {
			
			boolean isOverride = false;

			if( mListener != null ){
				// Page script sends bridge URLs as the prompt's default value. A handled call is
				// confirmed, which closes the prompt without showing a dialog.
				isOverride = dispatchUrl(PROMPT_CALL, defaultValue);
			}
			
			boolean handled = false;
			
            if(isOverride){  
            	result.confirm();  
            	handled = true;
            } else {
            	handled = super.onJsPrompt(view, url, message, defaultValue, result);
            }
            
            return handled;
		}
		
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// Shows the alert as a non-cancelable dialog parented on mAct. Pressing OK calls
			// confirm, which resumes the page script, so mAct must be set before a page alerts.
			AlertDialog.Builder builder = new AlertDialog.Builder(mAct); 
	        builder.setTitle(getResources().getString(R.string.tvs_customdialog_title));
	        builder.setMessage(message); 
	        builder.setPositiveButton(android.R.string.ok,new DialogInterface.OnClickListener() { 
		                @Override
		                public void onClick(DialogInterface dialog, int which) { 
		                        result.confirm();         
		                } 
	        }); 
	        builder.setCancelable(false);
	        builder.create().show();
	        return true ;
		} 
		
		@Override
		public void onReceivedTitle(WebView view, String title) {
			
			super.onReceivedTitle(view, title);
	
			if( !TextUtils.isEmpty(title) ){
				if( mListener != null ){	
					mListener.onReceivedTitle(view,title);
				}
			}
		}

		@Override
		public View getVideoLoadingProgressView() {
			// A full-size empty layout shown while video loads.
			FrameLayout frameLayout = new FrameLayout(mContext);
			frameLayout.setLayoutParams(new AbsoluteLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, -1, -1
			));
	        return frameLayout;
		}
		
		@Override
		public boolean onConsoleMessage (ConsoleMessage consoleMessage){
			boolean isOverride = false;
			String message = consoleMessage.message() ;
			
			if( mListener != null ){				
				// Console messages can also carry bridge URLs. Returning true for a handled one
				// keeps it out of the default console handling.
				isOverride = dispatchUrl(CONSOLE_CALL, message);
			}
			
			if( isOverride ){
				return true;//不会弹出来
			}
			
			return super.onConsoleMessage(consoleMessage);
		}
	}	
	
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent,
									String contentDisposition, String mimetype, long contentLength) {
			try {
				// Hands the download URL to whichever app handles ACTION_VIEW. If no app can open
				// it, the exception is caught and a toast is shown.
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				mContext.startActivity(intent);
			} catch(Exception e) {
                String sToast = "no app to open";
				Toast.makeText(mContext, sToast, Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
		}
	}
	
	//定义Runnable 
	Runnable Default_Runnable = new Runnable(){
		@Override
		public void run() {
			if( wv != null ){
				// Network reachable: normal cache rules apply before loading mUrl.
				wv.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
				loadurlFunc();
			}
		}
	};
	
	Runnable Cache_Runnable = new Runnable(){
		@Override
		public void run() {
			if( wv != null ){
				// Network check failed: cached copies are used even when expired, and the network
				// is used only when nothing is cached.
				wv.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
				loadurlFunc();
			}
		}
	};
	
	/**
	 * Loads whatever mJsStr holds at the moment it runs.
	 */
	Runnable Loadurl_Runnable = new Runnable(){
		@Override
		public void run() {
			if( wv != null && !TextUtils.isEmpty(mJsStr) ){
				wv.loadUrl(mJsStr);
			}
		}
	};
	
	//监听网络是否可用
	private void checkNetworkConnected(){
		sendRequestWithHttpClient();
	}
	
	private void loadurlFunc(){
		if( !TextUtils.isEmpty(mUrl) ){
			wv.loadUrl(mUrl);
		}
	}
	
	private void sendRequestWithHttpClient() {
		// Sends a GET to a fixed HTTP address. Only status 200 selects the default mode; any other
		// status, exception or failure selects cache mode. The callbacks post the chosen runnable
		// back to the UI thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				OkHttpClient httpClient = new OkHttpClient();
				Request.Builder builder = new Request.Builder();
				Request request = builder.get().url("http://m.baidu.com").build();
				Call call = httpClient.newCall(request);
				call.enqueue(new Callback() {
					@Override
					public void onFailure(Call call, IOException e) {
						runWebViewFunction(Cache_Runnable);
					}
					
					@Override
					public void onResponse(Call call, Response response) {
						try {
							if(response.code()==200){
								//有网
								runWebViewFunction(Default_Runnable);
							} else {
								//无网
								runWebViewFunction(Cache_Runnable);
							}
						} catch (Exception e) {
							runWebViewFunction(Cache_Runnable);
							e.printStackTrace();
						} finally {
							// Closes the body whichever branch ran.
							response.body().close();
						}
					}
				});
			}
		}).start();
	}
	
	/**
	 * Drops the runnable while mAct is null.
	 */
	private void runWebViewFunction(Runnable in_runnable){
		if( mAct != null ){
			mAct.runOnUiThread(in_runnable);
		}
	}
	
	private void initInvokeWebJsService(){
		InvokeWebJsService mWebjs = new InvokeWebJsService();
		registerService( INVOKEWEBJS_SERVICE,  mWebjs);
	}
	
	/**
	 * Handles invokeWebjs.callback by reading callbackId and iCode and calling the listener stored
	 * under that id. It always returns false, so the bridge URL still counts as unhandled
	 * afterwards.
	 */
	private class InvokeWebJsService implements ITMSWebViewJsListener{

		@Override
		public boolean onJsCallNativeFunc(String funcname, JSONObject params) {
			if((TextUtils.isEmpty(funcname) == false) && (params != null) ){
				try{
					if(funcname.equals(INVOKEWEBJS_FUNCNAME)){
						
						// getLong and getInt throw JSONException when a key is missing or not
						// numeric. The exception is printed and the call is ignored.
						long callbackid = params.getLong("callbackId");
						int iCode = params.getInt("iCode");
						if(mCallBackMap != null && mCallBackMap.size() > 0){
							IJsCallBackListener mBack = mCallBackMap.get(callbackid);
							mBack.onJsCallBack(iCode);
						}
						
					}
					
				 }catch(JSONException e){
					e.printStackTrace();
				 }
				
			}
			return false;
		}

	}
	
	/**
	 * Injected through openUrlByWebView, which also stores the script in mUrl. For each img with a
	 * non-empty src other than the filter image and with no A ancestor, it appends "tms_#"+src to
	 * a shared list. Clicking sends arg = list+"tms_&"+src through prompt to onJsPrompt. Example:
	 * with images a and b, clicking b gives "tms_#atms_#btms_&b".
	 */
	private void addImageClickListner() {    
		// 这段js函数的功能就是，遍历所有的img节点，并添加onclick函数，点击时通过prompt把图片地址传给本地的jsbridge
		wv.openUrlByWebView("javascript:(function(){"   +
				"var myurl='';var flag=\"0\";var a=\"A\";var imgUrl='';var filterUrl=\"http://mat1.gtimg.com/www/mobi/image/blank.png\";"  +
				"var objs = document.getElementsByTagName(\"img\"); " +
				"for(var i=0;i<objs.length;i++)  " +
				"{flag=\"0\";imgUrl=objs[i].src;if(imgUrl!=null&&imgUrl!=''&&imgUrl!=filterUrl){"  +
				"for (var j=0,n=objs[i]; n=n.parentNode; j++){if(n==objs[i]){break;}if(n.nodeName==a){flag=\"1\";break;}if(n==document.documentElement){break;}}" +
				"if(flag==\"0\"){myurl = myurl+'tms_#'+objs[i].src;      " +
				"objs[i].onclick=function()      " +
				" {  " +
				"var opt = { arg : myurl+'tms_&'+this.src};" +
				" var url = 'tmsjsbridge://[commonShowimg.openWebViewImage,' + JSON.stringify(opt) + ']';" +
				" prompt('my function',url); " +
				"    }  " +
				"}}}" +
				"})()");	
	}
}
