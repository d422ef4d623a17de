/*
 * Hosts a web page in a TMSWebView and bridges the page's JavaScript service calls to LoginProxy
 * for account login, token refresh, unbinding and storing phone and location data. onCreate reads
 * the page URL from the intent, sets up the proxy, and creates the web view 200 ms later. Page
 * commands arrive through mJSListener, which records the platform and the page's callback name
 * before asking the proxy to act. Proxy results come back through mAuthorizeListener and
 * mBindingListener, which either call the stored page callback with a string or account-info JSON,
 * or reset the page's login state. The platform field, the callback-name fields and the static
 * mStateListener are shared by all these paths, and onDestroy detaches everything.
 */
package com.tencent.ai.tvs.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.tvs.AppInfo;
import com.tencent.ai.tvs.AuthorizeListener;
import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELocationType;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.LocManager;
import com.tencent.ai.tvs.info.LocationInfo;
import com.tencent.ai.tvs.info.ProductManager;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.web.ITMSWebViewJsListener;
import com.tencent.ai.tvs.web.ITMSWebViewListener;
import com.tencent.ai.tvs.web.TMSWebView;

import org.json.JSONException;
import org.json.JSONObject;

import com.sysalio.mobile.R;

public class TVSAssistActivity extends AppCompatActivity {

    private TextView mTitleView;

    /**
     * Stays null until the delayed runnable in onCreate builds it, so every method that touches it
     * checks for null first.
     */
    private TMSWebView mWebView;

    //进度条
    private ProgressBar mProgressBar;

    /**
     * Receives login and token results from the proxy, which is registered in initProxy. It
     * branches on the event id, and most branches also depend on the platform chosen by the last
     * page command or by initProxy.
     */
    AuthorizeListener mAuthorizeListener = new AuthorizeListener() {
        @Override
        public void onSuccess(int eventId, CommOpInfo info) {
            switch(eventId) {
            case 0:
                // For event 0 the success toast appears only when the platform is WX.
                if (ELoginPlatform.WX == platform) {
                    Toast.makeText(TVSAssistActivity.this,getApplicationContext().getString(R.string.tvs_login_success),
                            Toast.LENGTH_SHORT).show();
                }
                break;
            case 1:
                if (ELoginPlatform.WX == platform) {
                    // The single quotes make the page receive a string literal. With callback
                    // "cb", execCallbackFunction builds javascript:cb('success').
                    mCallbackFuncParam = "\'success\'";

                    execCallbackFunction(mWxRefreshCallbackFunc, mCallbackFuncParam);
                }
                break;
            case 3:
                if (ELoginPlatform.QQOpen == platform) {
                    // The JSON text is inserted unquoted, so the page callback receives an object
                    // literal rather than a string.
                    mCallbackFuncParam = getAccountInfo(platform).toString();

                    execCallbackFunction(mQQOpenLoginCallbackFunc, mCallbackFuncParam);
                }

                // Unlike the callback above, this toast is shown for event 3 whatever the
                // platform.
                Toast.makeText(TVSAssistActivity.this,getApplicationContext().getString(R.string.tvs_login_success),
                        Toast.LENGTH_SHORT).show();

                // The binding query is requested only when a state listener is registered,
                // together with the success notice.
                if(TVSAssistActivity.mStateListener != null) {
                    TVSAssistActivity.mStateListener.onSuccess(platform, 0,info);
                    requestBindingOp(EManageType.QUERY_BIND_ACCOUNT_TYPE);
                }
                break;
            case 6:
                // Event 6 does nothing unless the platform is WX, including the state-listener
                // notice.
                if (ELoginPlatform.WX == platform) {
                    mCallbackFuncParam = getAccountInfo(platform).toString();

                    execCallbackFunction(mWxLoginCallbackFunc, mCallbackFuncParam);

                    if(TVSAssistActivity.mStateListener != null) {
                        TVSAssistActivity.mStateListener.onSuccess(platform, 0,info);
                        requestBindingOp(EManageType.QUERY_BIND_ACCOUNT_TYPE);
                    }
                }
                break;
            default:
                break;
            }
        }

        @Override
        public void onError(int eventId, CommOpInfo info) {
            switch(eventId) {
            case 0:
                // Event 0 failures show a network error and tell the page to leave its login
                // state.
                Toast.makeText(TVSAssistActivity.this, getApplicationContext().getString(R.string.tvs_net_error),
                        Toast.LENGTH_SHORT).show();

                resetLoginState();
                break;
            case 1:
                // Event 1 failures report 'error' to the refresh callback regardless of platform.
                mCallbackFuncParam = "\'error\'";

                execCallbackFunction(mWxRefreshCallbackFunc, mCallbackFuncParam);
                break;
            case 6:
                Toast.makeText(TVSAssistActivity.this, getApplicationContext().getString(R.string.tvs_login_error),
                        Toast.LENGTH_SHORT).show();

                if(TVSAssistActivity.mStateListener != null) {
                    // Errors pass code 0 and the proxy's info unchanged to the state listener.
                    TVSAssistActivity.mStateListener.onError(0,info);
                }
                break;
            default:
                break;
            }
        }

        @Override
        public void onCancel(int eventId) {
            switch(eventId) {
            case 0:
                // Cancelling event 0 only resets the page; no callback is called.
                resetLoginState();
                break;
            default:
                break;
            }
        }
    };

    /**
     * Receives binding results from the proxy. Event 58 compares accounts, 55 forwards success,
     * and 56 clears the token and closes the screen.
     */
    BindingListener mBindingListener = new BindingListener() {
        @Override
        public void onSuccess(int eventId, CommOpInfo info) {
            switch(eventId) {
            case 58:
                // Reads the bound account id from ProductManager. A dialog opens only when the
                // platform is WX or QQOpen and that platform's openID differs; any other platform
                // skips it.
                String id = ProductManager.getInstance().aiAcctInfo.strAcctId;
                // 已绑定的账号与当前登录账号不一致时，询问是否替换
                if ((ELoginPlatform.WX == platform && (!wxInfoManager.openID.equals(id))) ||
                        (ELoginPlatform.QQOpen == platform && (!qqOpenInfoManager.openID.equals(id)))) {

                    AlertDialog.Builder builder= new AlertDialog.Builder(TVSAssistActivity.this); //先得到构造器
                    builder.setTitle(getResources().getString(R.string.tvs_alertdialog_title)); //设置标题
                    builder.setMessage(getResources().getString(R.string.tvs_alertdialog_msg)); //设置内容
                    // Keeping the existing binding closes the activity, while replacing it
                    // requests BIND_TYPE.
                    builder.setPositiveButton(R.string.tvs_alertdialog_btn_keep,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }
                    });
                    builder.setNegativeButton(R.string.tvs_alertdialog_btn_replace,new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which){
                            requestBindingOp(EManageType.BIND_TYPE);
                        }
                    });
                    builder.setCancelable(false); //不能通过返回键取消

                    AlertDialog dialog=builder.create();  //创建对话框，准备显示
                    // Together with setCancelable(false), this forces the user to choose one of
                    // the two buttons.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show(); //将对话框显示出来。
                }
                break;
            case 55:
                if(TVSAssistActivity.mStateListener != null) {
                    TVSAssistActivity.mStateListener.onSuccess(platform, 0, info);
                }
                break;
            case 56:
                // Clears the stored token for the current platform before leaving with the
                // slide-out animation.
                proxy.clearToken(platform, TVSAssistActivity.this);

                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                finish();
                break;
            default:
                break;
            }
        }

        @Override
        public void onError(int eventId, CommOpInfo info) {
            switch(eventId) {
            case 58:
                // If the event-58 check fails, binding is requested directly without asking the
                // user.
                requestBindingOp(EManageType.BIND_TYPE);
                break;
            default:
                break;
            }
        }
    };

    /**
     * Web view callbacks. Only the title, progress and page start/finish change the UI here; the
     * other callbacks return fixed values or do nothing.
     */
    ITMSWebViewListener mViewListener = new ITMSWebViewListener() {
        @Override
        public WebResourceResponse  shouldInterceptRequest(WebView view, String data) {
            return null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String data) {
            return false;
        }

        @Override
        public boolean onJsCallNativeFunc(String event,JSONObject json) {
            return false;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page's own title is ignored; the header always shows the same default text.
            mTitleView.setText(R.string.tvs_usercenter_defaulttitle);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The bar is shown in onPageStarted and hidden here, so it is visible only while a
            // page loads.
            mProgressBar.setVisibility(View.GONE);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // newProgress goes straight to the bar, so the bar's maximum must match the range the
            // view reports.
            mProgressBar.setProgress(newProgress);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        }
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onScrollToBottom() {
        }
    };

    private LoginProxy proxy;

    /**
     * Set by the login and refresh commands and by initProxy from stored tokens. It selects which
     * info manager supplies account data and which openID is compared during binding.
     */
    private ELoginPlatform platform;

    /**
     * Callback names sent by the page in its "callback" field. They are held here until the
     * matching proxy result arrives.
     */
    private String mWxLoginCallbackFunc;
    private String mWxRefreshCallbackFunc;
    private String mQQOpenLoginCallbackFunc;
    private String mGetAccountInfoCallbackFunc;

    /**
     * The last argument string passed to a page callback. It is overwritten on each call.
     */
    private String mCallbackFuncParam;

    /**
     * The page URL from the launching intent. The four fields below are parsed from its query
     * string and sent back in getAccountInfo.
     */
    private String mUrl;
    private String mDSN;
    private String mProductId;
    private String mDevoem;
    private String mDevtype;

    private WxInfoManager wxInfoManager;
    private QQOpenInfoManager qqOpenInfoManager;

    private static final String TVS_SERVICENAME = "DDApi"; //与H5约定的服务名

    /**
     * Command names are matched exactly with equals, so case must agree with the page.
     */
    private static final String JS_CMD_UNBIND            = "unbind";
    private static final String JS_CMD_WXLOGIN           = "wxlogin";
    private static final String JS_CMD_WXREFRESH         = "wxrefresh";
    private static final String JS_CMD_QQOPENLOGIN       = "qqlogin";
    private static final String JS_CMD_GETACCOUNTINFO    = "getAccountInfo";
    private static final String JS_CMD_SETPHONE          = "setPhone";
    private static final String JS_CMD_SETHOMELOC        = "setHomeLoc";
    private static final String JS_CMD_SETCOMPANYLOC     = "setCompanyLoc";

    /**
     * A static field shared by every instance. onDestroy sets it to null, so it must be assigned
     * again before each new screen is to report state.
     */
    public static UserCenterStateListener mStateListener = null;

    /**
     * Operation kinds passed to requestBindingOp.
     */
    public enum EManageType {
        BIND_TYPE,
        UNBIND_TYPE,
        QUERY_BIND_DEVICES_TYPE,
        QUERY_BIND_ACCOUNT_TYPE
    }

    /**
     * Dispatches the page's commands. It returns false for an unknown command name, so the caller
     * can treat it as unhandled.
     */
    ITMSWebViewJsListener mJSListener = new ITMSWebViewJsListener() {
        @Override
        public boolean onJsCallNativeFunc(String func, JSONObject param) {
            boolean handled = true;

            if (JS_CMD_WXLOGIN.equals(func)) {
                // The platform is set before the handler runs, so the later proxy callbacks read
                // the platform of this request.
                platform = ELoginPlatform.WX;
                jsWXLogin(param);
            } else if (JS_CMD_WXREFRESH.equals(func)) {
                platform = ELoginPlatform.WX;
                jsWXRefresh(param);
            } else if (JS_CMD_QQOPENLOGIN.equals(func)) {
                platform = ELoginPlatform.QQOpen;
                jsQQOpenLogin(param);
            }  else if (JS_CMD_UNBIND.equals(func)) {
                jsUnbind();
            } else if (JS_CMD_GETACCOUNTINFO.equals(func)) {
                jsGetAccountInfo(param);
            } else if (JS_CMD_SETPHONE.equals(func)) {
                jsSetPhone(param);
            } else if (JS_CMD_SETHOMELOC.equals(func)) {
                jsSetLoc(param,ELocationType.HOME);
            } else if (JS_CMD_SETCOMPANYLOC.equals(func)) {
                jsSetLoc(param,ELocationType.COMPANY);
            } else {
                handled = false;
            }

            return handled;
        }

        private void jsWXLogin(JSONObject param) {
            try {
                // The app must be installed and then support the API. Either failure shows its own
                // toast and resets the page instead of starting a login.
                if (!proxy.isWXAppInstalled()) {
                    Toast.makeText(TVSAssistActivity.this, getApplicationContext().getString(R.string.tvs_wx_error0), Toast.LENGTH_SHORT).show(); //微信未安装

                    resetLoginState();

                } else if (!proxy.isWXAppSupportAPI()) {
                    Toast.makeText(TVSAssistActivity.this, getApplicationContext().getString(R.string.tvs_wx_error1), Toast.LENGTH_SHORT).show(); //微信版本不支持

                    resetLoginState();

                } else {
                    proxy.requestLogin(ELoginPlatform.WX, TVSAssistActivity.this);
                    // The callback name is read after the login request is sent. If "callback" is
                    // missing, the JSONException leaves the previous name in place.
                    mWxLoginCallbackFunc = param.getString("callback");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void jsWXRefresh(JSONObject param) {
            try {
                if (!proxy.isWXAppInstalled()) {
                    Toast.makeText(TVSAssistActivity.this, getApplicationContext().getString(R.string.tvs_wx_error0), Toast.LENGTH_SHORT).show(); //微信未安装

                    resetLoginState();

                } else if (!proxy.isWXAppSupportAPI()) {
                    Toast.makeText(TVSAssistActivity.this, getApplicationContext().getString(R.string.tvs_wx_error1), Toast.LENGTH_SHORT).show(); //微信版本不支持

                    resetLoginState();

                } else {
                    // The result arrives through mAuthorizeListener, whose success and error
                    // branches call mWxRefreshCallbackFunc stored below.
                    proxy.requestTokenVerify(ELoginPlatform.WX);

                    mWxRefreshCallbackFunc = param.getString("callback");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void jsQQOpenLogin(JSONObject param) {
            try {
                // Unlike the WX commands, there is no install or API check before the QQOpen login
                // request.
                proxy.requestLogin(ELoginPlatform.QQOpen, TVSAssistActivity.this);

                mQQOpenLoginCallbackFunc = param.getString("callback");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void jsGetAccountInfo(JSONObject param) {
            try {
                // Answered at once, with no proxy round trip. If no platform has been set yet, the
                // object holds only the shared device and user fields.
                mGetAccountInfoCallbackFunc = param.getString("callback");

                mCallbackFuncParam = getAccountInfo(platform).toString();

                execCallbackFunction(mGetAccountInfoCallbackFunc, mCallbackFuncParam);

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void jsSetPhone(JSONObject param) {
            try {
                String data = param.getString("data");
                // The phone number is stored on the singleton as given, with no format check.
                UserInfoManager.getInstance().phoneNumber = data;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void jsSetLoc(JSONObject param,ELocationType type) {
            try {
                // "data" holds a JSON string that is parsed a second time, for example
                // {"sAddr":"...","sName":"..."} with all eight keys below.
                String data = param.getString("data");
                JSONObject js = new JSONObject(data);

                // The LocationInfo from LocManager is changed in place. If a later key is missing,
                // the fields already assigned keep their new values.
                LocationInfo locationInfo = LocManager.getInstance().getLocation(type);

                locationInfo.addr = js.getString("sAddr");
                locationInfo.name = js.getString("sName");
                locationInfo.longitube = js.getString("sLongitude");
                locationInfo.latitube = js.getString("sLatitude");
                locationInfo.cabAddr = js.getString("sCabAddr");
                locationInfo.cabName = js.getString("sCabName");
                locationInfo.cabLongitube = js.getString("sCabLongitude");
                locationInfo.cabLatitube = js.getString("sCabLatitude");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        private void jsUnbind() {
            if(TVSAssistActivity.mStateListener != null) {
                // Code 1 marks an unbind, while the login paths report code 0.
                TVSAssistActivity.mStateListener.onSuccess(platform, 1, null);
            }

            // finish() only schedules closing, so the unbind request below still runs in this
            // call.
            proxy.clearToken(platform, TVSAssistActivity.this);

            overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
            finish();

            requestBindingOp(EManageType.UNBIND_TYPE);
        }
    };

    /**
     * 在WebView中执行JavaScript
     * @param function    要执行的方法名
     * @param param       要传递的方法参数
     */
    private void execCallbackFunction(final String function, final String param) {
        // Example: function "cb" with param "'success'" gives javascript:cb('success'). The param
        // is inserted verbatim, so it must already be valid JavaScript.
        String call = "javascript:"+function+"("+param+")";
        if (mWebView != null) {
            // On API 19 and later evaluateJavascript runs the call and the returned value is
            // ignored; older versions load it as a javascript: URL.
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                mWebView.evaluateJavascript(call, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
            else
            {
                mWebView.loadUrl(call);
            }
        }
    }

    private void requestBindingOp(final EManageType type) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tvsassist);
        //标题
        mTitleView = (TextView) findViewById(R.id.tvstitle);

        //4.4上设置透明状态栏和导航栏
        if (Build.VERSION.SDK_INT == 19) {//19
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        // Passes the toolbar background color to StatusBarCompat after the API-19 translucency
        // flags are set.
        StatusBarCompat.compat(this, getResources().getColor(R.color.toobarbg));

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbarlayout);

        mProgressBar = (ProgressBar) findViewById(R.id.loading);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The action bar title is hidden because mTitleView shows the heading, and the up arrow
        // uses a custom back icon.
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.dingdang_btn_back);
        }

        Intent intent = getIntent();
        // The URL is expected inside a nested Bundle under "bundle". Without it, mUrl and the four
        // query fields stay null.
        Bundle bundle = intent.getBundleExtra("bundle");
        if (null != bundle) {
            mUrl = bundle.getString("url");

            // Example: for ...?productid=12&devid=ab, productid gives "12" and devid gives "ab".
            mProductId = getValueByName(mUrl, "productid");
            mDSN = getValueByName(mUrl, "devid");
            mDevoem = getValueByName(mUrl, "devoem");
            mDevtype = getValueByName(mUrl, "devtype");
        }

        // The proxy and its listeners are set up here, before the web view exists, so page
        // commands can use them as soon as the page loads.
        initProxy();

        // The web view is built with the application context and added to the app bar layout 200
        // ms after onCreate.
        SafeHandler handler = new SafeHandler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);

                mWebView = new TMSWebView(getApplicationContext());
                mWebView.setLayoutParams(params);

                appBarLayout.addView(mWebView);

                mWebView.setListener(mViewListener);

                // Page calls to the TVS_SERVICENAME service are routed to
                // mJSListener.onJsCallNativeFunc.
                mWebView.registerService(TVS_SERVICENAME,mJSListener);

                mWebView.openUrlByCacheMode(TVSAssistActivity.this, mUrl);
            }
        }, 200);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        // For request 11101, RESULT_OK (-1) is handed to the proxy to finish the QQOpen login.
        // Other result codes are ignored.
        if (requestCode == 11101) {
            if ( -1 == resultCode){
                proxy.handleQQOpenIntent( requestCode, resultCode, intent);

            } else if ( 0 == resultCode){ //取消QQ登录，则重置登录状态
                resetLoginState();
            }
        } else if ( requestCode == 1201 || requestCode ==1202 ){
            super.onActivityResult(requestCode, resultCode, intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        // The up arrow first steps back through the web history and closes the screen only when no
        // history is left. The method returns true for every item.
        case android.R.id.home:
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                finish();
            }
            break;

        default:
            break;
        }

        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = true;

        // The back key follows the same rule as the up arrow; other keys go to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mWebView != null && mWebView.canGoBack()) {
                mWebView.goBack();
            } else {
                overridePendingTransition(R.anim.slide_left_in, R.anim.slide_right_out);
                finish();
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }

    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Loads an empty page and clears history, then removes the view from its parent before
            // destroying it.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();

            ((ViewGroup)mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }

        if(mStateListener != null) {
            mStateListener = null;
        }
        // Unregisters this activity from the proxy so results arriving later are not delivered
        // here.
        proxy.setAuthorizeListener(null);
        proxy.setBindingListener(null);

        super.onDestroy();
    }

    private void initProxy() {
        proxy = LoginProxy.getInstance("", "", this);

        // The WX token is checked first and QQOpen second, so when both exist the platform ends up
        // QQOpen and the state listener is notified twice.
        if (proxy.isTokenExist(ELoginPlatform.WX, this)) {
            platform = ELoginPlatform.WX;

            if(TVSAssistActivity.mStateListener != null) {
                TVSAssistActivity.mStateListener.onSuccess(platform, 0,null);
                requestBindingOp(EManageType.QUERY_BIND_ACCOUNT_TYPE);
            }
        }

        if (proxy.isTokenExist(ELoginPlatform.QQOpen, this)) {
            platform = ELoginPlatform.QQOpen;

            if(TVSAssistActivity.mStateListener != null) {
                TVSAssistActivity.mStateListener.onSuccess(platform, 0,null);
                requestBindingOp(EManageType.QUERY_BIND_ACCOUNT_TYPE);
            }
        }

        // Cast to their concrete types so openID and tokens can be read for binding checks and
        // getAccountInfo.
        wxInfoManager = (WxInfoManager) proxy.getInfoManager(ELoginPlatform.WX);
        qqOpenInfoManager = (QQOpenInfoManager) proxy.getInfoManager(ELoginPlatform.QQOpen);

        proxy.setOwnActivity(this);
        proxy.setAuthorizeListener(mAuthorizeListener);
        proxy.setBindingListener(mBindingListener);
    }

    /**
     * fromModelType is "0" for WX and "1" for QQOpen; the QQ branch adds nothing. The shared user
     * and device fields are added for every platform, and a JSONException returns the object as
     * built so far.
     */
    private JSONObject getAccountInfo(ELoginPlatform platform) {
        JSONObject info = new JSONObject();

        try {
            if (ELoginPlatform.WX == platform) {
                info.put("fromModelType", String.valueOf(0));
                info.put("openid", wxInfoManager.openID);
                info.put("accesstoken", wxInfoManager.accessToken);
                info.put("appid", wxInfoManager.appId);
                info.put("qbid", wxInfoManager.tvsID);
            } else if (ELoginPlatform.QQOpen == platform) {
                info.put("fromModelType", String.valueOf(1));
                info.put("openid", qqOpenInfoManager.openID);
                info.put("accesstoken", qqOpenInfoManager.accessToken);
                info.put("appid", qqOpenInfoManager.appId);
                info.put("qbid", qqOpenInfoManager.tvsID);
            } else if (ELoginPlatform.QQ == platform) {

            }
            info.put("avatarUrl", UserInfoManager.getInstance().headImgUrl);
            info.put("nickname", UserInfoManager.getInstance().nickName);
            info.put("productid", mProductId);
            info.put("devid", mDSN);
            info.put("devoem", mDevoem);
            info.put("devtype", mDevtype);
            // "from" is "dingdang" when the app's package name equals either of the two listed
            // names, otherwise "dm".
            info.put("from", "com.tencent.ai.dobby".equals(getApplicationContext().getPackageName()) ||
                    "com.tencent.ai.dobbydemo".equals(getApplicationContext().getPackageName()) ? "dingdang" : "dm");
            info.put("appversion", AppInfo.getVersionName(getApplicationContext()));
            // Brand and model are joined with a single space character.
            info.put("phonemodel", AppInfo.getPhoneBrand() + ' ' + AppInfo.getPhoneModel());
            info.put("sysversion", AppInfo.getSystemVersion());
            info.put("platform", AppInfo.getPlatform());

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return info;
    }

    private String getValueByName(String url, String name) {
        String value = "";

        // Without a '?', indexOf gives -1 and substring(0) keeps the whole URL.
        int i = url.indexOf("?");
        String str = url.substring(i + 1);

        String[] strArr = str.split("&");
        for (String string : strArr) {
            if (string.contains(name)) {
                // Takes the first piece containing the name and removes "name=" from it; for
                // instance "devid=5" gives "5". If no piece matches, the result is "".
                value = string.replace(name+"=","");
                break;
            }
        }

        return value;
    }

    private void resetLoginState() {
        // Calls the page's resetloginState() with no argument, using the same version switch as
        // execCallbackFunction.
        String call = "javascript:resetloginState()";

        if (mWebView != null) {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {
                mWebView.evaluateJavascript(call, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(String value) {
                    }
                });
            }
            else
            {
                mWebView.loadUrl(call);
            }

        }
    }
}
