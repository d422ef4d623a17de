/*
 * Shows a QR code that a phone scans to bind this device to a WX or QQOpen account, then waits for
 * the user to confirm or cancel the binding on screen. onResume builds a login URL from the launch
 * bundle and encodes it as a bitmap, then posts MSG_ID_GENERATE_QR, which registers a type-1
 * binding and starts a one-second timer that polls queryBinding. Timer threads never touch views
 * or loginService: they post messages to uiHandler, which does the work on its own thread.
 * bindingListener turns each result into a screen state: plain QR, scanned with bind and cancel
 * buttons, or network error. It also arms a one-minute auto-unbind after a scan and, when a type-4
 * bind succeeds, reports to the static loginCallback and finishes.
 */
package com.tencent.ai.tvs.zxing.activity;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.tvs.AppState;
import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.LoginManager;
import com.tencent.ai.tvs.account.DevRelationRequest;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.PushInfoManager;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.qrcode.CustomButton;
import com.tencent.ai.tvs.qrcode.QRCodeCallback;
import com.tencent.ai.tvs.ui.TipToast;
import com.tencent.ai.tvs.zxing.common.KeyEventHandler;
import com.tencent.ai.tvs.zxing.common.QRCodeEncoder;
import com.tencent.ai.tvs.zxing.common.QRStateManager;
import com.tencent.ai.tvs.zxing.common.ViewBinder;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.sysalio.mobile.R;

/**
 * The public static hooks are read at fixed points: qrCodeAction and viewBinder in onCreate,
 * keyEventHandler on each key event, and loginCallback on binding results. All four are set back
 * to null in onDestroy.
 */
public class DDQRShowActivity extends AppCompatActivity {

    private static final String TAG = "DDQRShowActivity";

    /**
     * Message codes for uiHandler; timer threads and listener callbacks post these rather than
     * calling the UI methods directly.
     */
    private static final int MSG_ID_QUERY_BINDING = 0;
    private static final int MSG_ID_SHOW_QR = 1;
    private static final int MSG_ID_SHOW_SCANNED = 2;
    private static final int MSG_ID_GENERATE_QR = 3;
    private static final int MSG_ID_AUTO_UNBIND = 4;

    /**
     * Chooses which of the two login hosts onResume puts into qrCodeUrl; it is read on each
     * onResume.
     */
    public static boolean useSpartaHost = false;
    public static QRCodeCallback loginCallback = null;
    public static CustomButton qrCodeAction = null;
    public static ViewBinder viewBinder = null;
    public static KeyEventHandler keyEventHandler = null;

    private ImageView qrImageView = null;
    private LinearLayout stateLayout = null;
    private ImageView stateImageView = null;
    private TextView stateTextView = null;
    private TextView firstNumberView = null;
    private TextView secondNumberView = null;
    private TextView titleTextView = null;
    private TextView hintTextView = null;
    private TextView title2TextView = null;
    private TextView hint2TextView = null;
    private ProgressBar loadingProgressBar = null;
    private TextView refreshTextView = null;
    private TextView customCodeTextView = null;
    private RelativeLayout bindingLayout;
    private ImageView bindingHeadImageView;
    private TextView bindingHintTextView;
    private TextView bindOpView;
    private TextView cancelOpView;

    private LoginManager loginService;
    private String qrCodeUrl;
    private Bitmap qrBitmap;
    /**
     * Stays true unless the launch bundle carries checkLoginIntentFlag JSON. optBoolean then sets
     * it, so JSON without an isTokenValid key makes it false.
     */
    private boolean isTokenValid = true;
    /**
     * Previous account id from the same JSON; with an invalid token it is compared to the newly
     * bound openID to decide on the conflict toast.
     */
    private String prevOpenId = "";
    private CommOpInfo lastCommOpInfo;

    private Timer refreshTimer;
    private TimerTask refreshTask;
    private Timer autoUnbindTimer;
    private TimerTask autoUnbindTask;
    /**
     * Set once a one-minute auto-unbind is armed, so that later polls that still report the scan
     * do not restart the minute. Only a type-62 success with an empty openID clears it;
     * cancelAutoUnbind leaves it set.
     */
    private boolean inCancelBindOp = false;
    private String productId;
    private String dsn;
    /**
     * While true, showQrCode does nothing, so a late poll result cannot hide the error panel.
     * onResume and every onSuccess set it back to false.
     */
    private boolean networkFailed;
    /**
     * Set by the bind button so that onPause does not unbind while the type-4 request is in
     * flight; a type-61 error clears it.
     */
    private boolean cancelledByUser = false;

    /**
     * UI thread handler
     */
    private Handler uiHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Each case runs on the thread that created the handler. MSG_ID_QUERY_BINDING arrives
            // once per second from refreshTimer and MSG_ID_AUTO_UNBIND arrives once from
            // autoUnbindTimer.
            switch (msg.what) {
                case MSG_ID_QUERY_BINDING:
                    requestBinding();
                    break;

                case MSG_ID_SHOW_QR:
                    showQrCode(qrBitmap);
                    break;

                case MSG_ID_SHOW_SCANNED:
                    showQrScanned();
                    break;

                // Order matters: the loading image goes up first, then the type-1 binding is
                // registered, then polling starts. The bitmap made in generateQrCode is not shown
                // until a poll reports no openID and posts MSG_ID_SHOW_QR.
                case MSG_ID_GENERATE_QR:
                    showLoadingState();
                    startBinding(1);
                    startRefresh();
                    break;

                // Sixty seconds after a scan with no choice made, the binding is dropped as if
                // Cancel were pressed, and polling stops.
                case MSG_ID_AUTO_UNBIND:
                    cancelQrBinding();
                    cancelRefreshTimers();
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Type codes 62, 55 and 61 are handled; any other type is ignored. Every success clears
     * networkFailed, so the next MSG_ID_SHOW_QR can draw again.
     */
    private BindingListener bindingListener = new BindingListener() {

        @Override
        public void onSuccess(int type, CommOpInfo commOpInfo) {
            Log.v(TAG, "DDQRShow BindingListener onSuccess type = " + type + ", commOpInfo = " + commOpInfo);
            networkFailed = false;

            switch (type) {
                // The account id comes from WX info when idType is 0 and from QQOpen info when it
                // is 1. For any other idType openID stays "" and the result counts as not scanned.
                case 62: {
                    String openID = "";
                    String appId = "";
                    ELoginPlatform loginPlatform = ELoginPlatform.WX;
                    if (UserInfoManager.getInstance().idType == 0) {
                        openID = WxInfoManager.getInstance().openID;
                        appId = WxInfoManager.getInstance().appId;
                        loginPlatform = ELoginPlatform.WX;
                    } else if (UserInfoManager.getInstance().idType == 1) {
                        openID = QQOpenInfoManager.getInstance().openID;
                        appId = QQOpenInfoManager.getInstance().appId;
                        loginPlatform = ELoginPlatform.QQOpen;
                    }

                    Log.v(TAG, "DDQRShow BindingListener onSuccess openID = " + openID);
                    // No account yet: stop any pending auto-unbind, show the plain QR code, and
                    // allow a later scan to arm the timer again.
                    if (openID.equals("")) {
                        cancelAutoUnbind();
                        sendUiMessage(false);
                        inCancelBindOp = false;
                    } else {
						// For these two app ids the user gets a toast, and the binding is dropped
						// and re-registered as type 3, the same steps as cancelQrBinding. Here the
						// platform falls back to WX instead of null.
						if ("BLOCKED_WX_APP_ID".equals(appId) || "BLOCKED_QQ_APP_ID".equals(appId)) {
							// 被禁止的 appid.
							TipToast toast = TipToast.makeText(DDQRShowActivity.this,
                                                        getResources().getString(R.string.ddqr_invalid_appid_hint), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 220);
                            toast.show();

							// 注销.
							DevRelationRequest bindInfo = buildBindInfo(2);
							loginService.unbind(loginPlatform, createLoginParams(), bindInfo);
							startBinding(3);
						} else {
							// Kept for the type-61 success path, which only calls loginCallback
							// once this is non-null.
							lastCommOpInfo = commOpInfo;
							sendUiMessage(true);
							scheduleAutoUnbind();
						}
                    }
                } break;

                // After a type-55 success the buttons are enabled again and polling is restarted;
                // startRefresh first cancels any running timer, so polling never runs twice.
                case 55: {
                    setBindingOpEnabled(true);
                    startRefresh();
                } break;
                case 61: {
                    setBindingOpEnabled(true);
                    // The value read is the request type stored under "binding", the same key
                    // startBinding passes to updateBinding. A value of 1 comes from
                    // MSG_ID_GENERATE_QR and means polling resumes; 4 comes from the bind button
                    // and means the bind has completed. Type 3 from a cancel falls through and
                    // does nothing more.
                    int reqType = QRStateManager.getInstance().stateMap.get("binding").intValue();
                    if (1 == reqType) {
                        startRefresh();
                    } else if (4 == reqType) {
                        // Example of the conflict check: checkLoginIntentFlag gave isTokenValid
                        // false and prevOpenID "A", and the account now bound has openID "B", so
                        // the toast is shown. With prevOpenID "" or equal to openID, no toast
                        // appears.
                        String openID = "";
                        ELoginPlatform loginPlatform = null;
                        if (UserInfoManager.getInstance().idType == 0 ) {
                            openID = WxInfoManager.getInstance().openID;
                            loginPlatform = ELoginPlatform.WX;
                        } else if (UserInfoManager.getInstance().idType == 1 ) {
                            openID = QQOpenInfoManager.getInstance().openID;
                            loginPlatform = ELoginPlatform.QQOpen;
                        }

                        // 与之前登录的账号不一致时提示
                        if (!isTokenValid && !prevOpenId.equals("") && !prevOpenId.equals(openID)) {
                            TipToast toast = TipToast.makeText(DDQRShowActivity.this,
                                    getResources().getString(R.string.tvs_ddqr_conflict_text), Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 220);
                            toast.show();
                        }

                        // The activity finishes only when both a callback and a saved scan result
                        // exist; otherwise it stays open after the bind.
                        if (loginCallback != null && lastCommOpInfo != null) {
                            loginCallback.onSuccess(loginPlatform, 1, lastCommOpInfo);
                            DDQRShowActivity.this.finish();
                        }
                    }
                } break;
                default: break;
            }
        }

        @Override
        public void onError(int type, CommOpInfo commInfo) {
            Log.v(TAG, "DDQRShow BindingListener onError type = " + type + ", commOpInfo = " + commInfo);
            switch (type) {
                // A type-61 failure clears cancelledByUser so that a later pause will unbind. The
                // error panel's tap handler then calls generateQrCode, and polling also restarts
                // at once behind the panel.
                case 61: {
                    cancelledByUser = false;
                    setBindingOpEnabled(true);
                    showNetworkFail(type);
                    startRefresh();
                    if (loginCallback != null) {
                        loginCallback.onError(1, commInfo);
                    }
                } break;
                // A type-62 failure does not restart polling here; tapping the error panel
                // restarts it.
                case 62: {
                    setBindingOpEnabled(true);
                    showNetworkFail(type);
                    if (loginCallback != null) {
                        loginCallback.onError(1, commInfo);
                    }
                } break;
                default: break;
            }
        }
    };

    private View.OnClickListener bindClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Sets the flag before the request so that onPause during the bind does not cancel it.
            // Polling stops and both buttons stay disabled until the listener enables them again.
            cancelledByUser = true;
            startBinding(4);
            cancelRefreshTimers();
            setBindingOpEnabled(false);
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Unbinds and re-registers as type 3, stops polling and the auto-unbind timer, then
            // disables both buttons until a listener result enables them.
            cancelQrBinding();
            cancelRefreshTimers();
            cancelAutoUnbind();
            setBindingOpEnabled(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "DDQRShowActivity-----onCreate");
        super.onCreate(savedInstanceState);

        // 标记登录界面打开.
        AppState.loginUiShown = true; 

        // requestWindowFeature must run before setContentView, which initViews calls after it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setStatusBarTransparent();

        initViews();
        initQrCodeActions();
    }

    @Override
    protected void onResume() {
        Log.v(TAG, "DDQRShowActivity-----onResume");
        super.onResume();
        networkFailed = false;

        initLoginService();

        // Without the "bundle" extra, productId, dsn and qrCodeUrl keep any earlier values, and
        // buildBindInfo returns null while they are null.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            productId = bundle.getString("pid");
            dsn = bundle.getString("dsn");
            long versionCode = bundle.getLong("versionCode");
            parseCheckLoginIntent(bundle);
            // The product id, dsn and version code are joined into the query string unescaped; a
            // missing versionCode reads as 0.
            if (useSpartaHost) {
                qrCodeUrl = "https://test.qrlogin.example/qrcode/loginQR?productID=" + productId +
                        "&dsn=" + dsn + "&versioncode=" + versionCode;
            } else {
                qrCodeUrl = "https://qrlogin.example/qrcode/loginQR?productID=" + productId +
                        "&dsn=" + dsn + "&versioncode=" + versionCode;
            }
        }

        // Runs on every resume, so coming back to the screen always gives a new QR code and a new
        // type-1 binding.
        generateQrCode();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A pause not caused by the bind button drops the pending binding and its auto-unbind
        // timer. Polling stops on every pause and restarts on the next onResume.
        if (!cancelledByUser) {
            // 非用户手动操作，Activity被暂停，取消绑定
            cancelQrBinding();
            cancelAutoUnbind();
        }
        cancelRefreshTimers();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The hook only observes the event; its result is ignored and normal dispatch still
        // decides the return value.
        if (keyEventHandler != null) {
            keyEventHandler.onKeyEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "DDQRShowActivity-----onDestroy");
        super.onDestroy();
        // Clears the static hooks so a later launch starts without them unless they are set again.
        // The auto-unbind timer is cancelled here as well, since onPause skips that after a bind
        // click.
        releaseStatics();
        cancelAutoUnbind();
    }

    // ---------------------------------------- private functions ----------------------------------------------- //

    private void initLoginService() {
        // Called on each onResume; setBindingListener attaches this activity's listener.
        // requestBinding and startBinding attach it again before every request.
        loginService = LoginManager.getInstance("YOUR_WX_APP_ID",
                "YOUR_QQ_APP_ID", DDQRShowActivity.this);
        loginService.init();
        loginService.setBindingListener(bindingListener);
    }

    private void initViews() {
        setContentView(R.layout.ddqr_show_layout);
        qrImageView = (ImageView) findViewById(R.id.ddqrimageview);
        stateLayout = (LinearLayout) findViewById(R.id.ddqrstatelayout);
        stateImageView = (ImageView) findViewById(R.id.ddqrstateimageview);
        stateTextView = (TextView) findViewById(R.id.ddqrstatetextview);
        firstNumberView = (TextView) findViewById(R.id.ddqrnumber1);
        secondNumberView = (TextView) findViewById(R.id.ddqrnumber2);
        titleTextView = (TextView) findViewById(R.id.ddqrtitletextview);
        hintTextView = (TextView) findViewById(R.id.ddqrhinttextview);
        title2TextView = (TextView) findViewById(R.id.ddqrtitle2textview);
        hint2TextView = (TextView) findViewById(R.id.ddqrhint2textview);
        loadingProgressBar = (ProgressBar) findViewById(R.id.ddqrLoading);
        refreshTextView = (TextView) findViewById(R.id.ddqrRefresh);
        customCodeTextView = (TextView) findViewById(R.id.ddqrcodeCustom);

        // Both the custom-code text and the refresh text use the same pressed and focused colours
        // as the QR buttons.
        ColorStateList colors = getQrButtonColors();
        customCodeTextView.setTextColor(colors);
        refreshTextView.setTextColor(colors);

        // 绑定状态展示页
        bindingLayout = (RelativeLayout) findViewById(R.id.screen_binding_layout);
        this.bindingHeadImageView = (ImageView) findViewById(R.id.screen_binding_headimg);
        this.bindingHintTextView = (TextView) findViewById(R.id.screen_binding_hint_textview);
        this.bindOpView = (TextView) findViewById(R.id.screen_binding_op_bind);
        this.cancelOpView = (TextView) findViewById(R.id.screen_binding_op_cancel);
        // The bind and cancel texts use the same state order as the QR buttons but with their own
        // normal and pressed colours.
        bindOpView.setTextColor(createColorStateList(R.color.screen_bindingop_bind_normal,
                R.color.screen_bindingop_bind_pressed));
        cancelOpView.setTextColor(createColorStateList(R.color.screen_bindingop_cancel_normal,
                R.color.screen_bindingop_cancel_pressed));

        // 按钮点击事件
        this.bindOpView.setOnClickListener(this.bindClickListener);
        this.cancelOpView.setOnClickListener(this.cancelClickListener);
    }

    private void setStatusBarTransparent() {
        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
                    | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT); // 状态栏透明
        }
    }

    private void initQrCodeActions() {
        // The custom text mirrors the hook's visibility, enabled state and label once, at
        // creation. Later changes to qrCodeAction are not copied to the view.
        if (customCodeTextView != null && qrCodeAction != null) {
            customCodeTextView.setVisibility(qrCodeAction.getVisibility());
            customCodeTextView.setEnabled(qrCodeAction.isEnabled());
            customCodeTextView.setText(qrCodeAction.getText());
            customCodeTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checked again at click time because releaseStatics can set the hook to null
                    // while the view is still alive.
                    if (qrCodeAction != null) {
                        qrCodeAction.onClick();
                    }
                }
            });
            customCodeTextView.setOnLongClickListener(new View.OnLongClickListener() {
                public boolean onLongClick(View v) {
                    if (qrCodeAction != null) {
                        qrCodeAction.onLongClick();
                    }
                    return true;
                }
            });
        }
        if (refreshTextView != null) {
            refreshTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        // The binder gets the text views after the layout is inflated, so it can restyle or
        // relabel them.
        if (viewBinder != null) {
            viewBinder.bindViews(firstNumberView, titleTextView, hintTextView, secondNumberView,
                    title2TextView, hint2TextView, stateTextView, customCodeTextView, refreshTextView);
        }
    }

    private void releaseStatics() {
        if (loginCallback != null) {
            loginCallback = null;
        }
        if (qrCodeAction != null) {
            qrCodeAction = null;
        }
        if (viewBinder != null) {
            viewBinder = null;
        }
        if (keyEventHandler != null) {
            keyEventHandler = null;
        }
    }

    private void parseCheckLoginIntent(Bundle bundle) {
        // An empty or missing string leaves isTokenValid and prevOpenId as they were. Malformed
        // JSON is logged, and any field set before the failure keeps its new value.
        String jsonStr = bundle.getString("checkLoginIntentFlag");
        if (jsonStr != null && !jsonStr.equals("")) {
            Log.v(TAG, "DDQRShowActivity-----handleIntent jsonStr = " + jsonStr);
            try {
                JSONObject jb = new JSONObject(jsonStr);
                isTokenValid = jb.optBoolean("isTokenValid");
                prevOpenId = jb.optString("prevOpenID");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestBinding() {
        loginService.setBindingListener(bindingListener);
        DevRelationRequest bindInfo = buildBindInfo(1);
        // The "binding" tag here is the same key the type-61 success path reads back from
        // QRStateManager.
        loginService.queryBinding(bindInfo, "binding");
    }

    private void startBinding(int type) {
        loginService.setBindingListener(bindingListener);
        DevRelationRequest bindInfo = buildBindInfo(1);
        // Hides the scanned/bind panel at once; it shows again only when showQrScanned runs.
        loginService.updateBinding(bindInfo, "binding", type);
        this.bindingLayout.setVisibility(View.INVISIBLE);
    }

    private ColorStateList getQrButtonColors() {
        int normal = ContextCompat.getColor(this, R.color.qrcodebtn_normal);
        int selected = ContextCompat.getColor(this, R.color.qrcodebtn_selected);
        // ColorStateList uses the first state set that matches. An enabled, unfocused, unpressed
        // view matches the third entry and gets normal; a disabled view in a focused window
        // matches the fifth and gets selected; the empty last set catches everything else as
        // normal.
        int[] colors = new int[] {selected, selected, normal, selected, selected, normal};
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled},
                new int[] {android.R.attr.state_enabled, android.R.attr.state_focused},
                new int[] {android.R.attr.state_enabled},
                new int[] {android.R.attr.state_focused},
                new int[] {android.R.attr.state_window_focused},
                new int[] {}
        };
        return new ColorStateList(states, colors);
    }

    private ColorStateList createColorStateList(int normalColorRes, int pressedColorRes) {
        int normal = ContextCompat.getColor(this, normalColorRes);
        int selected = ContextCompat.getColor(this, pressedColorRes);
        // Same state table as getQrButtonColors; only the two colour resources differ.
        int[] colors = new int[] {selected, selected, normal, selected, selected, normal};
        int[][] states = new int[][] {
                new int[] {android.R.attr.state_pressed, android.R.attr.state_enabled},
                new int[] {android.R.attr.state_enabled, android.R.attr.state_focused},
                new int[] {android.R.attr.state_enabled},
                new int[] {android.R.attr.state_focused},
                new int[] {android.R.attr.state_window_focused},
                new int[] {}
        };
        return new ColorStateList(states, colors);
    }

    // ---------------------------------------- ui functions ----------------------------------------------- //

    private void showLoadingState() {
        Log.v(TAG, "DDQR----uiInitOrRefresh");
        qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.qrload_ing));
        qrImageView.setAlpha(1.0f);
        loadingProgressBar.setVisibility(View.VISIBLE);
        stateLayout.setVisibility(View.GONE);
        bindingLayout.setVisibility(View.INVISIBLE);
    }

    private void showNetworkFail(final int type) {
        Log.v(TAG, "DDQR----uiNetworkFail");
        networkFailed = true;
        qrImageView.setAlpha(0.03f);
        loadingProgressBar.setVisibility(View.GONE);
        stateImageView.setVisibility(View.VISIBLE);
        stateLayout.setVisibility(View.VISIBLE);
        this.stateImageView.setImageDrawable(getResources().getDrawable(R.drawable.ddqr_failed));
        this.stateTextView.setText(R.string.tvs_ddqr_state_neterror_text);
        this.bindingLayout.setVisibility(View.INVISIBLE);
        stateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (type) {
                    case 61: {
                        generateQrCode();
                    } break;

                    case 62: {
                        startRefresh();
                    } break;
                    default: break;
                }
            }
        });
    }

    private void showQrCode(Bitmap bitmap) {
        Log.v(TAG, "DDQR----uiQRCodeGot");
        // A network error panel that is showing blocks this redraw until a success or resume
        // clears networkFailed.
        if (!networkFailed) {
            qrImageView.setImageBitmap(bitmap);
            qrImageView.setAlpha(1.0f);
            loadingProgressBar.setVisibility(View.GONE);
            stateLayout.setVisibility(View.GONE);
            this.bindingLayout.setVisibility(View.INVISIBLE);
        } 
    }

    private void showQrScanned() {
        Log.v(TAG, "DDQR----uiQRCodeScanned");
        qrImageView.setAlpha(0.03f);
        loadingProgressBar.setVisibility(View.GONE);
        stateLayout.setVisibility(View.VISIBLE);
        this.stateImageView.setImageDrawable(getResources().getDrawable(R.drawable.ddqr_scaned));
        // Both the state text and the binding hint put the current nickname into a format string
        // from resources.
        this.stateTextView.setText(String.format(getString(R.string.tvs_ddqr_state_scaned_recv_text),
                UserInfoManager.getInstance().nickName));
        // 显示当前的绑定状态
        this.bindingLayout.setVisibility(View.VISIBLE);
        this.bindingHintTextView.setText(String.format(getString(R.string.screen_binding_hint_text),
                UserInfoManager.getInstance().nickName));
    }

    // --------------------------------------- functions -------------------------------------------- //

    private void sendUiMessage(boolean scanned) {
        Message msg = new Message();
        if (scanned) {
            msg.what = MSG_ID_SHOW_SCANNED;
        } else {
            msg.what = MSG_ID_SHOW_QR;
        }
        uiHandler.sendMessage(msg);
    }

    private void scheduleAutoUnbind() {
        Log.v(TAG, "DDQR----generateAutoUnbind mIsInCancelBindOp = " + inCancelBindOp);
        // Arms a single shot at 60 000 ms only when none is pending. cancelAutoUnbind runs first
        // anyway, so there is never more than one timer.
        if (!inCancelBindOp) {
            cancelAutoUnbind();

            this.autoUnbindTimer = new Timer();
            this.autoUnbindTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = MSG_ID_AUTO_UNBIND;
                    uiHandler.sendMessage(msg);
                }
            };

            // Delay is 1000 × 60 ms, one minute, with no repeat.
            this.autoUnbindTimer.schedule(this.autoUnbindTask, 1000 * 60);
            inCancelBindOp = true;
        }
    }

    public void cancelAutoUnbind() {
        if (autoUnbindTask != null) {
            autoUnbindTask.cancel();
            autoUnbindTask = null;
        }
        if (autoUnbindTimer != null) {
            autoUnbindTimer.cancel();
            autoUnbindTimer = null;
        }
        // Also drops a message the timer may already have posted, so a cancel just as the minute
        // ends still stops the unbind.
        uiHandler.removeMessages(MSG_ID_AUTO_UNBIND);
    }

    public void cancelRefreshTimers() {
        if (refreshTask != null) {
            refreshTask.cancel();
            refreshTask = null;
        }
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
        // Drops poll messages already queued so that no queryBinding runs after polling has been
        // stopped.
        uiHandler.removeMessages(MSG_ID_QUERY_BINDING);
    }

    public void startRefresh() {
        cancelRefreshTimers();
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = MSG_ID_QUERY_BINDING;
                uiHandler.sendMessage(msg);
            }
        };
        // First tick at 0 ms, then every 1000 ms, until cancelRefreshTimers or the next
        // startRefresh.
        refreshTimer.schedule(refreshTask, 0, 1000);
    }

    public void generateQrCode() {
        // 生成二维码图片
        qrBitmap = QRCodeEncoder.createQRCode(qrCodeUrl, 412, 412);
        // 显示加载中页面
        Message msg = new Message();
        // The encoded bitmap is stored in qrBitmap for MSG_ID_SHOW_QR, while this message first
        // shows the loading state and starts the binding and polling.
        msg.what = MSG_ID_GENERATE_QR;
        uiHandler.sendMessage(msg);
    }

    private void cancelQrBinding() {
        Log.v(TAG, "DDQR----cancelQRBinding");
        // idType 0 gives WX and 1 gives QQOpen; any other value leaves platform null, and that
        // null is passed on to unbind.
        ELoginPlatform platform = null;
        if (UserInfoManager.getInstance().idType == 0) {
            platform = ELoginPlatform.WX;
        } else if (UserInfoManager.getInstance().idType == 1) {
            platform = ELoginPlatform.QQOpen;
        }

        DevRelationRequest bindInfo = buildBindInfo(2);
        loginService.unbind(platform, createLoginParams(), bindInfo);
        startBinding(3);
    }

    private DevRelationRequest buildBindInfo(int type) {
        // A null or empty productId or dsn gives null, and every caller passes that on to
        // loginService without checking.
        if (productId == null || dsn == null || productId.equals("") || dsn.equals("")) {
            return null;
        }

        DevRelationRequest bindInfo = new DevRelationRequest();
        bindInfo.productId = productId;
        bindInfo.dsn = dsn;
        bindInfo.opType = type;

        JSONObject jb = new JSONObject();
        try {
            jb.put("strUniqueId", dsn);
            String appSecret = productId;
            // Only the part before the first colon becomes strAppKey: "abc:def" gives "abc", and
            // an id with no colon is used whole. The check always passes, because split returns at
            // least one element for a non-empty string.
            String[] split = appSecret.split(":");
            if (split != null && split.length > 0) {
                appSecret = split[0];
                jb.put("strAppKey", appSecret);
            }
            jb.put("strNickname", getResources().getString(R.string.default_devnickname));
            jb.put("strProfilePicUrl", UserInfoManager.getInstance().headImgUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        bindInfo.extraInfo = jb.toString();
        return bindInfo;
    }

    private PushInfoManager createLoginParams() {
        // This writes into the instance returned by getInstance, so idType, idExtra and
        // id are overwritten for anyone else holding it.
        PushInfoManager tvsLoginParms = PushInfoManager.getInstance();
        tvsLoginParms.idType = 5;
        tvsLoginParms.idExtra = "TVSSpeaker";
        tvsLoginParms.id = "";
        return tvsLoginParms;
    }

    private void setBindingOpEnabled(boolean enable) {
        Log.v(TAG, "DDQRShow setBindingOpEnable enable = " + enable);
        // Null checks let this run before initViews has found the two views.
        if (this.bindOpView != null) {
            this.bindOpView.setEnabled(enable);
        }
        if (this.cancelOpView != null) {
            this.cancelOpView.setEnabled(enable);
        }
    }
}
