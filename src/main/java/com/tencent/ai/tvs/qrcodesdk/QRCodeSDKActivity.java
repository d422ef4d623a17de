/*
 * Shows a QR code for WeChat OpenSDK diff-device login, refreshes it on a timer and reports the
 * result to the static qrCodeCallback. The caller sets the four public static hooks before launch.
 * onCreate builds the views, wires them to the hooks, registers authorizeListener with
 * LoginManager and obtains an IDiffDevOAuth. onResume starts a timer that posts message 1 at once
 * and then every five minutes; message 1 shows loading and requests a QR signature. A commandID 12
 * success then runs startAuth, whose QrAuthListener decodes the image off the main thread and
 * posts it back as message 2.
 */
package com.tencent.ai.tvs.qrcodesdk;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.tvs.AuthorizeListener;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.LoginManager;
import com.tencent.ai.tvs.qrcode.QRCodeCallback;
import com.tencent.ai.tvs.qrcode.CustomButton;
import com.tencent.ai.tvs.qrcode.QRCodeViewBinder;
import com.tencent.ai.tvs.ui.TipToast;
import com.tencent.ai.tvs.zxing.common.KeyEventHandler;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.mm.opensdk.diffdev.DiffDevOAuthFactory;
import com.tencent.mm.opensdk.diffdev.IDiffDevOAuth;
import com.tencent.mm.opensdk.diffdev.OAuthErrCode;
import com.tencent.mm.opensdk.diffdev.OAuthListener;

import java.util.Timer;
import java.util.TimerTask;

import com.sysalio.mobile.R;

public class QRCodeSDKActivity extends AppCompatActivity {
    private static final String TAG = "QRCodeSDKActivity";

    private ImageView qrImageView;
    private ImageView qrStateImageView;
    private TextView titleTextView;
    private TextView hintTextView;
    private ProgressBar loadingBar;
    private TextView refreshTextView;
    private TextView customTextView;

    private LoginManager loginManager;
    private WxInfoManager wxLogin;

    /**
     * Static hooks outlive any single instance; onDestroy clears only viewBinder and keyHandler.
     */
    public static QRCodeCallback qrCodeCallback;
    public static CustomButton buttonCallback;
    public static QRCodeViewBinder viewBinder;
    public static KeyEventHandler keyHandler;

    private IDiffDevOAuth diffDevOAuth;
    private QrAuthListener authListener;
    private Timer timer;
    private TimerTask timerTask;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that
     * constructs the activity. The timer thread and the decode thread post here to reach the
     * views. Message what 1 starts a refresh, and what 2 carries the decoded Bitmap.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    showLoading();
                    loginManager.requestAuthQrSig();
                    break;
                case 2:
                    Bitmap bitmap = (Bitmap) msg.obj;
                    showQrcode(bitmap);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.v(TAG, "QRCodeSDKActivity-----onCreate");
        super.onCreate(savedInstanceState);
        // Window features must be requested before initViews calls setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // bindCallbacks reads the views found by initViews. initLogin must run before the first
        // timer tick, because message 1 calls loginManager.
        initViews();
        bindCallbacks();
        initLogin();
        initOAuth();
    }

    @Override
    protected void onResume() {
        Log.v(TAG, "QRCodeSDKActivity-----onResume");
        super.onResume();
        startRefreshTimer();
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "QRCodeSDKActivity-----onDestroy");
        super.onDestroy();
        // Timers are cancelled first so no new refresh is posted. Then the hooks, the OAuth object
        // and the LoginManager listener are released.
        cancelTimers();
        releaseStatics();
        detachOAuth();
        loginManager.setAuthorizeListener(null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // keyHandler sees every key event but cannot consume it; dispatch always continues.
        if (keyHandler != null) {
            keyHandler.onKeyEvent(event);
        }

        return super.dispatchKeyEvent(event);
    }

    private void initLogin(){
        loginManager = LoginManager.getInstance("YOUR_WECHAT_APP_ID", "", this);
        wxLogin = (WxInfoManager) loginManager.getPlatformManager(ELoginPlatform.WX);

        // This registration is how a commandID 12 success reaches startAuth; onDestroy sets it
        // back to null.
        loginManager.setAuthorizeListener(authorizeListener);
    }

    private void initViews() {
        setContentView(R.layout.qrcodesdk_login);

        qrImageView = (ImageView) findViewById(R.id.qrimageview);
        qrStateImageView = (ImageView) findViewById(R.id.qrstateimageview);
        titleTextView = (TextView) findViewById(R.id.qrtitletextview);
        hintTextView = (TextView)findViewById(R.id.qrhinttextview);
        loadingBar = (ProgressBar) findViewById(R.id.qrLoading);
        refreshTextView = (TextView) findViewById(R.id.qrRefresh);
        customTextView = (TextView) findViewById(R.id.qrcodeCustom);

        ColorStateList btnColor = createTextColorList();
        customTextView.setTextColor(btnColor);
        refreshTextView.setTextColor(btnColor);
    }

    private void bindCallbacks(){
        // Visibility, enabled state and text are copied from buttonCallback only once. The
        // listeners re-read the static field on each click and skip the call if it has been
        // cleared.
        if(customTextView != null && buttonCallback != null) {
            customTextView.setVisibility(buttonCallback.getVisibility());
            customTextView.setEnabled(buttonCallback.isEnabled());
            customTextView.setText(buttonCallback.getText());
            customTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(buttonCallback != null) {
                        buttonCallback.onClick();
                    }
                }
            });
            customTextView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if(buttonCallback != null) {
                        buttonCallback.onLongClick();
                    }
                    return true;
                }
            });
        }

        if(refreshTextView != null){
            refreshTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The timer's first tick is immediate, so this requests a new signature now
                    // and restarts the five-minute cycle.
                    startRefreshTimer();
                }
            });
        }

        if(viewBinder != null) {
            // viewBinder gets the views after the defaults above, so its settings win.
            viewBinder.bindViews(titleTextView, hintTextView, customTextView, refreshTextView);
        }
    }

    private void releaseStatics(){
        if(viewBinder != null) {
            viewBinder = null;
        }
        if(keyHandler != null){
            keyHandler = null;
        }
    }

    private ColorStateList createTextColorList(){
        int normal = ContextCompat.getColor(QRCodeSDKActivity.this, R.color.qrcodebtn_normal);
        int selected = ContextCompat.getColor(QRCodeSDKActivity.this, R.color.qrcodebtn_selected);
        // ColorStateList uses the first state set that matches, so order decides. A merely enabled
        // button gets normal, pressed or focused enabled ones get selected, and the empty set is
        // the normal fallback. A disabled view in a focused window skips the enabled rows and
        // matches state_window_focused, giving selected.
        int[] colors = new int[] { selected, selected, normal, selected, selected, normal };
        int[][] states = new int[][] {new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled },
                new int[] { android.R.attr.state_enabled, android.R.attr.state_focused },
                new int[] { android.R.attr.state_enabled }, new int[] { android.R.attr.state_focused },
                new int[] { android.R.attr.state_window_focused }, new int[] {}};
        return new ColorStateList(states, colors);
    }

    public void initOAuth() {
        // A new instance is fetched only when none is held.
        if (diffDevOAuth == null) {
            diffDevOAuth = DiffDevOAuthFactory.getDiffDevOAuth();
        }
    }

    public void startAuth() {
        // Detaching first means initOAuth fetches a fresh instance for each QR request. stopAuth
        // ends any run that instance still has before auth starts with a new QrAuthListener.
        detachOAuth();
        initOAuth();

        if (diffDevOAuth != null) {
            diffDevOAuth.stopAuth();
            authListener = new QrAuthListener();
            // startAuth runs after a commandID 12 success and after a user cancel; the signature
            // comes from QRAuthInfo's shared instance.
            diffDevOAuth.auth("YOUR_WECHAT_APP_ID", "snsapi_userinfo", AuthConfig.DEV_SERVER_URL, AuthConfig.QR_RANDOM, QRAuthInfo.getInstance().authQrSig, authListener);
        }
    }

    public void detachOAuth() {
        if (diffDevOAuth != null) {
            // Listeners are removed before detach so the dropped instance reports nothing more.
            // Nulling the field makes initOAuth fetch anew.
            diffDevOAuth.removeAllListeners();
            diffDevOAuth.detach();
            diffDevOAuth = null;
        }
    }

    public void cancelTimers() {
        // Each is cancelled and cleared only when present, so repeat calls, or calls before any
        // timer exists, do nothing.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void startRefreshTimer() {
        // Cancelling first keeps at most one refresh timer alive.
        this.cancelTimers();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        // No initial delay, then one run every 300000 ms, which is five minutes.
        timer.schedule(timerTask, 0, 300000L);
    }

    /**
     * Each show method sets the title, QR alpha, loading bar, state icon and hint visibility, so a
     * new state fully overrides the last. All but showSuccess also replace the QR image.
     */
    public void showLoading() {
        titleTextView.setText(R.string.tvs_qr_title_text);
        qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.qrload_ing));
        qrImageView.setAlpha(1.0f);
        loadingBar.setVisibility(View.VISIBLE);
        qrStateImageView.setVisibility(View.GONE);
        hintTextView.setVisibility(View.VISIBLE);
    }

    public void showTimeoutFail() {
        titleTextView.setText(R.string.qrstate_result_timeout_neterr);
        qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.qrload_fail));
        qrImageView.setAlpha(1.0f);
        loadingBar.setVisibility(View.GONE);
        qrStateImageView.setVisibility(View.GONE);
        hintTextView.setVisibility(View.VISIBLE);
    }

    public void showQrcode(Bitmap qrBitmap) {
        titleTextView.setText(R.string.tvs_qr_title_text);
        qrImageView.setImageBitmap(qrBitmap);
        qrImageView.setAlpha(1.0f);
        loadingBar.setVisibility(View.GONE);
        qrStateImageView.setVisibility(View.GONE);
        hintTextView.setVisibility(View.VISIBLE);
    }

    public void showSuccess() {
        titleTextView.setText(R.string.tvs_qr_success_text);
        // The scanned code stays but fades nearly out behind the state icon.
        qrImageView.setAlpha(0.03f);
        loadingBar.setVisibility(View.GONE);
        qrStateImageView.setVisibility(View.VISIBLE);
        hintTextView.setVisibility(View.GONE);
    }

    public void showCancelled() {
        titleTextView.setText(R.string.tvs_qr_title_text);
        qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.qrload_ing));
        qrImageView.setAlpha(1.0f);
        loadingBar.setVisibility(View.VISIBLE);
        qrStateImageView.setVisibility(View.GONE);
        hintTextView.setVisibility(View.VISIBLE);
        Toast.makeText(getApplicationContext(), getResources().getString(R.string.tvs_qr_cancel_text),
                Toast.LENGTH_SHORT).show();
    }

    public void showQrcodeError(){
        titleTextView.setText(R.string.qrstate_result_timeout_qrerr);
        qrImageView.setImageDrawable(getResources().getDrawable(R.drawable.qrload_fail));
        qrImageView.setAlpha(1.0f);
        loadingBar.setVisibility(View.GONE);
        qrStateImageView.setVisibility(View.GONE);
        hintTextView.setVisibility(View.VISIBLE);
    }

    AuthorizeListener authorizeListener = new AuthorizeListener() {

        @Override
        public void onSuccess(int commandID, CommOpInfo info) {
            Log.v(TAG, "AuthorizeListener onSuccess type = " + commandID + ", commOpInfo = " + info);

            // Acts only when qrCodeCallback is set: it forwards the info as a WX result with code
            // 0 and closes the activity. Without a callback the activity stays open.
            if(commandID == 8) {
                if (qrCodeCallback != null) {
                    qrCodeCallback.onSuccess(ELoginPlatform.WX, 0, info);
                    QRCodeSDKActivity.this.finish();
                }
            } else if(commandID == 12) {
                Log.v(TAG, "AuthorizeListener AuthQRSIG received");
                startAuth();
            }
        }

        @Override
        public void onError(int commandID, CommOpInfo info){
            Log.v(TAG, "AuthorizeListener onError type = " + commandID + ", commOpInfo = " + info);

            // The callback is told first. A toast then shows retCode and errMsg when info is
            // present, or a timeout text when it is null, and the failure state is shown. All of
            // this is skipped without qrCodeCallback.
            if(commandID == 8) {
                if (qrCodeCallback != null) {
                    qrCodeCallback.onError(0, info);

                    TipToast tipToast = null;
                    if (info != null) {
                        tipToast = TipToast.makeText(QRCodeSDKActivity.this,
                                QRCodeSDKActivity.this.getResources().getString(R.string.tvs_login_error)
                                        + ", retCode = " + info.retCode
                                        + ", errMsg = " + info.errMsg,
                                Toast.LENGTH_SHORT);
                    } else {
                        tipToast = TipToast.makeText(QRCodeSDKActivity.this,
                                QRCodeSDKActivity.this.getResources().getString(R.string.qrstate_result_timeout_err),
                                Toast.LENGTH_SHORT);
                    }
                    tipToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 220);
                    tipToast.show();
                    showTimeoutFail();
                }
            } else if(commandID == 12){
                TipToast tipToast = null;
                if(info != null){
                    tipToast = TipToast.makeText(QRCodeSDKActivity.this,
                            QRCodeSDKActivity.this.getResources().getString(R.string.tvs_login_error)
                                    + ", retCode = " + info.retCode
                                    + ", errMsg = " + info.errMsg,
                            Toast.LENGTH_SHORT);
                }
                else {
                    tipToast = TipToast.makeText(QRCodeSDKActivity.this, QRCodeSDKActivity.this.getResources().getString(R.string.qrstate_result_qrsig_timeout_err),
                            Toast.LENGTH_SHORT);
                }
                tipToast.setGravity(Gravity.CENTER_HORIZONTAL, 0, 220);
                tipToast.show();
                showTimeoutFail();
            }

        }

        @Override
        public void onCancel(final int state) {
        }

    };


    /**
     * A new instance is made on each startAuth. Every event clears the held bitmap before updating
     * the screen.
     */
    private class QrAuthListener implements OAuthListener {
        private Bitmap qrBitmap;

        @Override
        public void onAuthGotQrcode(String qrcodebase64url, byte[] imgBuf) {
            Log.v(TAG, "OAuthListener onAuthGotQrcode imgBuf length = " + imgBuf.length);
            recycleBitmap();
            decodeAndShow(imgBuf);
        }

        @Override
        public void onQrcodeScanned() {
            Log.v(TAG, "OAuthListener onQrcodeScanned");
            recycleBitmap();
            showSuccess();
        }

        @Override
        public void onAuthFinish(OAuthErrCode errCode, String authCode) {
            Log.v(TAG, "OAuthListener onAuthFinish, errCode = " + errCode.toString());
            recycleBitmap();
            // OK passes the auth code to loginManager with type "LOGIN". Normal and network errors
            // show the failure state. A cancel shows loading and requests a new code at once. A
            // timeout shows the expired error until refresh is tapped. Other codes change nothing.
            switch (errCode) {
                case WechatAuth_Err_OK: // 成功。
                    loginManager.loginWithAuthCode(ELoginPlatform.WX, null, "LOGIN", authCode);
                    break;
                case WechatAuth_Err_NormalErr: // 失败。
                    showTimeoutFail();
                    break;
                case WechatAuth_Err_NetworkErr:  // 网络错误。
                    showTimeoutFail();
                    break;
                case WechatAuth_Err_Cancel: // 用户取消。
                    //被用户取消只能再扫
                    showCancelled();
                    startAuth();
                    break;
                case WechatAuth_Err_Timeout: // 二维码过期，请点击刷新
                    showQrcodeError();
                    break;
                default:
                    break;
            }
        }

        private void decodeAndShow(byte[] imgBuf) {
            final byte[] data = imgBuf;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // An empty buffer posts nothing, so the loading state remains.
                    if (data.length != 0) {
                        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                        // Pure white pixels take the layout background color. The decoded original
                        // is recycled once the copy exists, and only the copy goes out as message
                        // 2.
                        Bitmap newBmp = replaceColor(bitmap, Color.WHITE, getResources().getColor(R.color.qrcodelayoutbg));
                        bitmap.recycle();
                        Message msg = new Message();
                        msg.what = 2;
                        msg.obj = newBmp;
                        handler.sendMessage(msg);
                    }
                }
            }).start();
        }

        private Bitmap replaceColor(Bitmap bmpSource, int oldColor, int newColor) {
            // copy yields a mutable ARGB_8888 bitmap, which setPixel needs; the source is left as
            // is.
            Bitmap bmpResult = bmpSource.copy(Bitmap.Config.ARGB_8888, true);
            int mBmpW = bmpResult.getWidth();
            int mBmpH = bmpResult.getHeight();
            for (int h = 0; h < mBmpH; h++) {
                for (int w = 0; w < mBmpW; w++) {
                    int color = bmpResult.getPixel(w, h);
                    // Matching compares the full ARGB value, so only opaque pure white changes and
                    // near-white greys stay. Each pixel is read once, width times height calls.
                    if (color == oldColor) {
                        bmpResult.setPixel(w, h, newColor);
                    }
                }
            }
            return bmpResult;
        }

        /**
         * Recycles the held bitmap unless already recycled, then clears the field so later calls
         * do nothing.
         */
        private void recycleBitmap() {
            if (qrBitmap != null) {
                if (!qrBitmap.isRecycled()) {
                    qrBitmap.recycle();
                }
                qrBitmap = null;
            }
        }
    }
}
