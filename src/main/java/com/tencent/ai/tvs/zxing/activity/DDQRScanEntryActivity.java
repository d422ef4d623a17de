/*
 * Runs a QR-scan flow that links the signed-in WX or QQOpen account with a device. It gets camera
 * and storage permission, launches ScanQRActivity for a result, and sorts the scanned URL into a
 * binding code or a device-relation code. QRScanner fetches that URL, and its listener parses
 * productID and dsn, shows the result view, and starts a login refresh or a relation request. From
 * there, LoginManager callbacks keyed by numeric type drive each step, while three Timer/TimerTask
 * pairs post to mMainHandler to time out the fetch, poll state each second and fire a 75-second
 * close request. The result reaches the caller through the static qrCallback.
 */
package com.tencent.ai.tvs.zxing.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.ai.tvs.AppState;
import com.tencent.ai.tvs.AuthorizeListener;
import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.LoginManager;
import com.tencent.ai.tvs.account.DevRelationRequest;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.d.DevAccount;
import com.tencent.ai.tvs.d.DevItem;
import com.tencent.ai.tvs.d.DevRelationAddRequest;
import com.tencent.ai.tvs.e.DevRelationManager;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.PushInfoManager;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.h.NetworkChecker;
import com.tencent.ai.tvs.ui.RomUtil;
import com.tencent.ai.tvs.ui.StatusBarUtil;
import com.tencent.ai.tvs.ui.TVSDialog;
import com.tencent.ai.tvs.ui.TipToast;
import com.tencent.ai.tvs.zxing.b.QRCallback;
import com.tencent.ai.tvs.zxing.b.QRHttpListener;
import com.tencent.ai.tvs.zxing.b.QRScanner;
import com.tencent.ai.tvs.zxing.common.QRStateManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

import com.sysalio.mobile.R;

public class DDQRScanEntryActivity extends AppCompatActivity
{
    private static final String TAG = "DDQRScanEntryActivity";
    /**
     * Message code for the QR fetch timeout; arg1 carries the request type, and only
     * startReqTask(1) posts it.
     */
    private static final int TIMEOUT_REQUEST = 0;
    /**
     * The poll codes 10 and 11 are posted once per second by the timeout timer, so each one
     * repeats its queryBinding call until cancelTimeout runs.
     */
    private static final int TIMEOUT_QUERYBINDDEVICE = 10;
    private static final int TIMEOUT_QUERYDEVNETWORKING = 11;
    /**
     * Posted once by the auto-unbind task, 75 seconds after generateAutoUnbind arms it.
     */
    private static final int TIMEOUT_AUTOUNBIND = 12;
    /**
     * The two permission request codes are matched in onRequestPermissionsResult, and 11002 is
     * matched in onActivityResult.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 11003;
    private static final int REQUEST_READ_EXTERNALSTORAGE_PERMISSION = 11004;
    private static final int REQUEST_SCANQR_RESCODE = 11002;
    /**
     * Length of the countdown in one-second ticks: startReqTask resets mReqCount to 15, so the
     * fetch timeout message is due 15 × 1000 = 15000 ms later.
     */
    private static final int MAX_REQ_COUNT = 15;
    /**
     * mQRType stays 0 until onActivityResult recognizes a URL prefix, so back or home before that
     * point falls through to plain finishing.
     */
    private static final int QRTYPE_BINDING = 1;
    private static final int QRTYPE_DEVRELATION = 2;
    
    private TextView mTitleView;
    private TextView mResultTitleView;
    private TextView mResultSubtitleView;
    private RelativeLayout mResultLayout;
    private RelativeLayout mOpLayout;
    private TextView mOkButton;
    private TextView mCancelButton;
    private Dialog mLoadingDialog;
    private ProgressBar mLoadingProgress;
    private TextView mLoadingText;
    
    private Timer mReqTimer;
    private TimerTask mReqTimerTask;
    /**
     * Decremented once a second by the request timer and read by the type-66 callback; while it is
     * above zero and the relation list has not grown, the list is queried again.
     */
    private int mReqCount;
    
    /**
     * Runs the once-per-second poll started by startTimeout; only one runs at a time because
     * startTimeout cancels the previous one first.
     */
    private Timer mTimeoutTimer;
    private TimerTask mTimeoutTask;
    
    /**
     * One-shot timer that sends the close request if the state-2 phase lasts 75 seconds.
     */
    private Timer mAutoUnbindTimer;
    private TimerTask mAutoUnbindTask;
    
    /**
     * Set by generateAutoUnbind and cleared by back/home, by a 1-or-2 to 3 state change and by
     * onDestroy. It picks the timeout deny dialog over plain finish on a state-3 or close outcome,
     * and it blocks re-arming the timer. Firing the timer does not clear it.
     */
    private boolean mIsInCancelBindOp = false;
    
    /**
     * Size of the relation list at the first type-66 answer; later answers count as success when
     * the list is larger than this.
     */
    private int mInitialDQSize;
    
    private int mQRType;
    
    /**
     * Previous and current values from queryStateMap. A change from 1 or 2 to 3 shows the deny
     * dialog. cancelTimeout resets the previous value to 0, so a fresh poll cannot see a stale
     * change.
     */
    private int mPrevQRState;
    private int mCurrQRState;
    
    /**
     * Last state passed to addDevRelation (1 on scan, 2 on close), read when a type-63 success
     * arrives to choose between polling and closing.
     */
    private int mDevRelationState;
    
    private QRScanner mScanner;
    
    /**
     * mQrUrl is kept so the network-error dialog can fetch it again. The admin fields and
     * mDeviceInfo are filled only for relation codes, and every optString value is empty when its
     * key is absent.
     */
    private String mQrUrl;
    private String mProductId;
    private String mDsn;
    private String mDeviceInfo;
    private String mAdminAcctType;
    private String mAdminAcctAppId;
    private String mAdminAcctId;
    
    private LoginManager mLoginManager;
    private UserInfoManager mAccLoginManager;
    private WxInfoManager mWxLoginManager;
    private QQOpenInfoManager mQqAccount;
    /**
     * Holds -1 until initLogin reads idType; only 0 (WX) and 1 (QQOpen) map to a platform anywhere
     * in this class.
     */
    private int mLoginType = -1;
    private ELoginPlatform mLoginPlatform;
    
    /**
     * Copied from the WX or QQOpen info manager in initLogin. mAcctOpenId holds the refresh token
     * passed to loginWithAuthCode, and the other three are appended to relation-code URLs.
     */
    private String mAcctAppId;
    private String mAcctId;
    private String mAcctOpenId;
    private String mAcctTypeName;
    
    /**
     * Replaced by QRStateManager's queryStateMap on every type-62 answer.
     */
    private HashMap<String, Integer> mQrStateMap;
    
    /**
     * mIsQuery is true until the first type-66 answer records the baseline. mIsInCurrList marks
     * that the list already held this dsn and account id, so every later answer takes the success
     * path.
     */
    private boolean mIsQuery = true;
    private boolean mIsInCurrList = false;
    
    /**
     * Static hooks set from outside this class; every use checks for null, so either may be left
     * unset.
     */
    public static QRCallback qrCallback;
    public static ScanCallback statReporter;
    
    /**
     * Bound to the main looper so that messages posted from Timer threads run their UI and
     * LoginManager calls on the main thread.
     */
    private Handler mMainHandler = new Handler(Looper.getMainLooper()) {
        
        @Override
        public void handleMessage(Message msg)
        {
            int reqType = msg.what;
            switch (reqType) {
                case TIMEOUT_REQUEST:
                    handleTimeout(msg.arg1);
                    break;
                case TIMEOUT_QUERYBINDDEVICE:
                {
                    // buildDevItem returns null until the QR fetch has filled productId and dsn,
                    // so polls that arrive before then send nothing.
                    DevRelationRequest item = buildDevItem(1, 0);
                    if (item != null) {
                        mLoginManager.queryBinding(item, "binding");
                    }
                }
                    break;
                case TIMEOUT_QUERYDEVNETWORKING:
                {
                    DevRelationRequest item = buildDevItem(0, 1);
                    if (item != null) {
                        mLoginManager.queryBinding(item, "dev_relationship");
                    }
                }
                    break;
                case TIMEOUT_AUTOUNBIND:
                    handleAutoUnbind();
                    break;
                default:
                    break;
            }
        }
        
        // Closes the loading dialog and offers a retry dialog after the fetch countdown expires;
        // the fetch is retried only when type is 1.
        private void handleTimeout(final int type)
        {
            Log.v(TAG, "DDQRScanEntryAct handleTimeout type = " + type);
            if (null != mLoadingDialog && mLoadingDialog.isShowing()) {
                // The dialog's context is a wrapper around this activity; unwrapping it allows an
                // isFinishing check, because dismissing or showing a dialog for a finishing
                // activity can throw.
                Context context = ((ContextWrapper) mLoadingDialog.getContext()).getBaseContext();
                if (context instanceof DDQRScanEntryActivity
                        && !((DDQRScanEntryActivity) context).isFinishing()) {
                    Log.v(TAG, "DDQRScanEntryAct handleTimeout mLoadingDialog dismiss");
                    mLoadingDialog.dismiss();
                }
            }
            
            final TVSDialog tipDialog = new TVSDialog(DDQRScanEntryActivity.this);
            tipDialog.setTitle(getResources().getString(R.string.scanqr_networkerr_dialog_titile));
            tipDialog.setTip(getResources().getString(R.string.scanqr_networkerr_dialog_msg));
            tipDialog.setButtonText(getResources().getString(R.string.scanqr_networkerr_dialog_btn));
            Context context = ((ContextWrapper) tipDialog.getContext()).getBaseContext();
            if (context instanceof DDQRScanEntryActivity
                    && !((DDQRScanEntryActivity) context).isFinishing()) {
                Log.v(TAG, "DDQRScanEntryAct handleTimeout tipDialog show");
                tipDialog.show();
            }
            
            // The button handler is attached after show(); for type 1 it fetches mQrUrl again,
            // opens a new loading dialog and restarts the 15-second countdown, and for other types
            // it only closes the dialog.
            tipDialog.setOneButtonListener(new TVSDialog.IOneButtonCallBack() {
                @Override
                public void onClick()
                {
                    if (1 == type) {
                        mScanner.fetch(mQrUrl);
                        
                        mLoadingDialog =
                                createLoadingDialog(DDQRScanEntryActivity.this, getResources()
                                        .getString(R.string.scanqr_loading_getdeviceinfo_type));
                        startReqTask(1);
                    } 
                    
                    tipDialog.dismiss();
                }
            });
            
            // Cancelling the dialog sends state 3 under the "binding" key when the device ids are
            // known, then stops the countdown; the activity stays open.
            tipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog)
                {
                    DevRelationRequest item = buildDevItem(0, 0);
                    if (item != null) {
                        mLoginManager.updateBinding(item, "binding", 3);
                    }
                    cancelReqTask();
                }
            });
        }
    };
    
    private QRHttpListener qrHttpListener = new QRHttpListener() {
        
        // Handles the fetched QR payload. The order matters: fields are parsed first, then the
        // baseline query is sent, then the countdown stops, the result view opens, and
        // handleQrResult starts a new countdown of type 2.
        @Override
        public void onSuccess(int taskType, Object msg)
        {
            Log.v(TAG, "QRHttpListener onSuccess type = " + taskType + ", msg = " + msg);
            
            // The message is cast to String and parsed as a JSON object.
            String qrRespInfo = (String) msg;
            
            try {
                JSONObject qrRespJsonObj = new JSONObject(qrRespInfo);
                switch (mQRType) {
                    case QRTYPE_DEVRELATION:
                        mAdminAcctType = qrRespJsonObj.optString("adminAcctType");
                        mAdminAcctAppId = qrRespJsonObj.optString("adminAcctAppId");
                        mAdminAcctId = qrRespJsonObj.optString("adminAcctId");
                        mDeviceInfo = qrRespJsonObj.optString("deviceInfo");
                        break;
                        
                    default:
                        break;
                }
                // optString yields an empty string for a missing key, which makes buildDevItem
                // return null later and turns every device request into a no-op.
                mProductId = qrRespJsonObj.optString("productID");
                mDsn = qrRespJsonObj.optString("dsn");
                
                // mIsQuery is still true here, so the type-66 answer to this query records the
                // baseline list size.
                queryBindStatus();
                
                // Must run before handleQrResult, since cancelReqTask zeroes mReqCount and clears
                // the timers; calling it afterwards would cancel the type-2 countdown that
                // handleQrResult starts.
                cancelReqTask();
                
                showResultView(mQRType);
                
                // Hides the OK/cancel row and shows the loading text while the bind or relation
                // request runs.
                mOpLayout.setVisibility(View.GONE);
                mLoadingProgress.setVisibility(View.GONE);
                mLoadingText.setVisibility(View.VISIBLE);
                
                handleQrResult();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void onError(int taskType, Object msg)
        {
            Log.v(TAG, "QRHttpListener onError type = " + taskType + ", msg = " + msg);
            
        }
    };
    
    private BindingListener bindingListener = new BindingListener() {
        
        @Override
        public void onSuccess(int type, CommOpInfo commOpInfo)
        {
            Log.v(TAG, "BindingListener onSuccess type = " + type + ", commOpInfo = "
                    + commOpInfo);
            switch (type) {
                case 55:
                    // Starts the once-per-second binding poll, whose answers arrive here as types
                    // 61 and 62.
                    startTimeout(TIMEOUT_QUERYBINDDEVICE);
                    break;
                case 63:
                {
                    if (mQRType == QRTYPE_BINDING) {
                        queryBindStatus();
                        
                    } else if (mQRType == QRTYPE_DEVRELATION) {
                        if (mDevRelationState == 1) {
                            startTimeout(TIMEOUT_QUERYDEVNETWORKING);
                            
                        } else if (mDevRelationState == 2) {
                            if (mIsInCancelBindOp) {
                                showBindDenyDialog(R.string.scanqr_binddeny_timeout_dialog_msg);
                            } else {
                                finish();
                            }
                        }
                    }
                    
                }
                    break;
                case 66:
                {
                    // The relation list is read from the DevRelationManager singleton after each
                    // queryDevRelation answer.
                    ArrayList<DevItem> devItems =
                            DevRelationManager.getInstance().devRelationItems;
                    // The first answer only records the baseline and scans it for this dsn and
                    // account id; it never finishes the activity.
                    if (mIsQuery) {
                        mInitialDQSize = devItems.size();
                        Log.v(TAG, "Init------initialDQSize = " + mInitialDQSize);
                        for (int i = 0; i < mInitialDQSize; i++) {
                            DevRelationAddRequest addRequest = devItems.get(i).relation;
                            // device.dsn and account.acctId are the same fields
                            // addDevRelation fills. A match means this account already had this
                            // device before the scan.
                            if (addRequest.device.dsn.equals(mDsn)
                                    && addRequest.account.acctId.equals(mAcctId)) {
                                Log.v(TAG, "Init------Acct and Product Binded");
                                mIsInCurrList = true;
                            }
                        }
                        
                        mIsQuery = false;
                        
                    } else {
                        if (devItems != null) {
                            Log.v(TAG, "query devItemsSize = " + devItems.size()
                                    + ", initialDQSize = " + mInitialDQSize + ", isInCurr = "
                                    + mIsInCurrList + ", mReqCount = " + mReqCount);
                            // Example: with a baseline of 2 entries, an answer with 3 entries (or
                            // with the pair already present) takes the success path, while an
                            // answer with 2 entries and mReqCount at 9 queries again. Only the
                            // first entry is checked for completeness and logged.
                            if (devItems.size() > mInitialDQSize || mIsInCurrList) {
                                // An empty device name on the first entry means the
                                // entry is not complete yet, so the list is queried again.
                                if (null != devItems.get(0) && null != devItems.get(0).relation
                                        && (devItems.get(0).relation.device.deviceName == null
                                        || devItems.get(0).relation.device.deviceName.equals(""))) {
                                    queryBindStatus();
                                } else {
                                    JSONObject jsonObj = new JSONObject();
                                    try {
                                        Log.v(TAG,
                                                "devRelationItem-----"
                                                        + devItems.get(0).relation.device.deviceName
                                                        + ", " + devItems.get(0).relation.device.dsn);
                                        // The full list goes to the caller's qrCallback under the
                                        // key "DevRelationItems" before the activity closes.
                                        jsonObj.put("DevRelationItems", devItems);
                                        if (null != qrCallback) {
                                            qrCallback.onSuccess(jsonObj);
                                        }
                                        
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    
                                    // Stops the countdown and dismisses the loading dialog before
                                    // the toast and finish, so no timeout fires afterwards.
                                    cancelReqTask();
                                    
                                    if (mQRType == QRTYPE_BINDING) {
                                        TipToast toast =
                                                TipToast.makeText(
                                                        DDQRScanEntryActivity.this,
                                                        getResources().getString(
                                                                R.string.admin_binding_toast_text),
                                                        Toast.LENGTH_SHORT);
                                        // Gravity value 1 is Gravity.CENTER_HORIZONTAL, and the
                                        // toast sits 220 px from its vertical anchor.
                                        toast.setGravity(1, 0, 220);
                                        toast.show();
                                        
                                    } else if (mQRType == QRTYPE_DEVRELATION) {
                                        TipToast toast =
                                                TipToast.makeText(
                                                        DDQRScanEntryActivity.this,
                                                        getResources().getString(
                                                                R.string.member_binding_toast_text),
                                                        Toast.LENGTH_SHORT);
                                        toast.setGravity(1, 0, 220);
                                        toast.show();
                                    }
                                    
                                    finish();
                                }
                            } else if (devItems.size() == mInitialDQSize && mReqCount > 0
                                    && !mIsInCurrList) {
                                queryBindStatus();
                            }
                            
                        }
                    }
                    
                }
                    break;
                case 61:
                {
                    if (mQRType == QRTYPE_BINDING) {
                        int bindState =
                                QRStateManager.getInstance()
                                        .stateMap.get("binding");
                        if (3 == bindState) {
                            if (null != qrCallback) {
                                qrCallback.onFailure(null);
                            }
                            
                            if (mIsInCancelBindOp) {
                                showBindDenyDialog(R.string.scanqr_binddeny_timeout_dialog_msg);
                            } else {
                                finish();
                            }
                            
                        } else if (4 == bindState) {
                            // The refresh token in mAcctOpenId is passed with "REFRESH"; the
                            // result arrives in authorizeListener as type 8.
                            mLoginManager.loginWithAuthCode(mLoginPlatform, null, "REFRESH",
                                    mAcctOpenId);
                        }
                    }
                }
                    break;
                case 62:
                {
                    mQrStateMap = QRStateManager.getInstance().queryStateMap;
                    if (mQRType == QRTYPE_BINDING) {
                        mCurrQRState =
                                mQrStateMap.get("binding");
                        Log.v(TAG, "QRTYPE_LOGINANDBINDING QRState----------Prev = "
                                + mPrevQRState + ", Curr = " + mCurrQRState);
                        mLoginManager.readUserInfo(DDQRScanEntryActivity.this, mLoginPlatform);
                        // Example: previous 2 and current 3 shows the deny dialog, clears the flag
                        // and stops the auto-unbind timer; previous 0 and current 3 shows nothing.
                        if ((mPrevQRState == 2
                                || mPrevQRState == 1)
                                && mCurrQRState == 3) {
                            showBindDenyDialog(R.string.scanqr_binddeny_dialog_msg);
                            mIsInCancelBindOp = false;
                            cancelAutoUnbind();
                        }
                        if (4 == mCurrQRState) {
                            queryBindStatus();
                        }
                        if (2 == mCurrQRState) {
                            // generateAutoUnbind ignores repeat calls while the flag is set, so
                            // state 2 arriving every second arms the timer only once.
                            generateAutoUnbind();
                        }
                        
                    } else if (mQRType == QRTYPE_DEVRELATION) {
                        mCurrQRState = mQrStateMap.get(
                                "dev_relationship");
                        Log.v(TAG, "QRTYPE_DEVRELATION QRState----------Prev = "
                                + mPrevQRState + ", Curr = " + mCurrQRState);
                        mLoginManager.readUserInfo(DDQRScanEntryActivity.this, mLoginPlatform);
                        if ((mPrevQRState == 2 || mPrevQRState == 1)
                                && mCurrQRState == 3) {
                            showBindDenyDialog(R.string.scanqr_binddeny_dialog_msg);
                            mIsInCancelBindOp = false;
                            cancelAutoUnbind();
                            
                        } else if (4 == mCurrQRState) {
                            queryBindStatus();
                        } else if (2 == mCurrQRState) {
                            generateAutoUnbind();
                        }
                    }
                    
                    // Remembered for the next one-second poll; cancelTimeout puts it back to 0.
                    mPrevQRState = mCurrQRState;
                }
                    break;
                case 58:
                    TipToast.makeText(DDQRScanEntryActivity.this,
                            getResources().getString(R.string.ddqrentry_albumop_error_0),
                            Toast.LENGTH_SHORT).show();
                    break;
                
                default:
                    break;
            }
        }
        
        @Override
        public void onError(int type, CommOpInfo commOpInfo)
        {
            Log.v(TAG, "BindingListener onError type = " + type + ", commOpInfo = " + commOpInfo);
            switch (type) {
                case 63:
                {
                    if (commOpInfo != null) {
                        // For this one return code the device is unbound before finishing; any
                        // other code shows the server's errMsg. Both paths then stop the countdown
                        // and finish.
                        if (commOpInfo.retCode == 1207) {
                            // Inside the anonymous class, this is the binding listener itself, so
                            // the same listener stays registered for the unbind result.
                            mLoginManager.setBindingListener(this);
                            
                            unbindDevice();
                            
                        } else {
                            TipToast.makeText(DDQRScanEntryActivity.this,
                                    commOpInfo.errMsg, Toast.LENGTH_SHORT).show();
                        }
                    }
                    
                    cancelReqTask();
                    finish();
                }
                    break;
                case 58:
                {
                    TipToast.makeText(DDQRScanEntryActivity.this,
                            getResources().getString(R.string.ddqrentry_albumop_error_1),
                            Toast.LENGTH_SHORT).show();
                }
                    break;
                case 62:
                {
                    // With error info, a toast is shown and the break leaves the switch, so the
                    // poll timer keeps running; without info, the poll stops and a retry dialog
                    // appears.
                    if (commOpInfo != null) {
                        TipToast.makeText(DDQRScanEntryActivity.this,
                                commOpInfo.errMsg, Toast.LENGTH_SHORT).show();
                        break;
                    }
                    
                    // Stopping the poll also resets mPrevQRState to 0, so polling restarted from
                    // the dialog begins without a stale previous state.
                    cancelTimeout();
                    
                    final TVSDialog tipDialog = new TVSDialog(DDQRScanEntryActivity.this);
                    tipDialog.setTitle(getResources().getString(R.string.scanqr_binderr_dialog_titile));
                    tipDialog.setTip(getResources().getString(R.string.scanqr_binderr_dialog_msg));
                    tipDialog.setButtonText(getResources().getString(R.string.scanqr_binderr_dialog_btn));
                    
                    Context context = ((ContextWrapper) tipDialog.getContext()).getBaseContext();
                    if (context instanceof DDQRScanEntryActivity
                            && !((DDQRScanEntryActivity) context).isFinishing()) {
                        Log.v(TAG, "DDQRScanEntryAct handleTimeout tipDialog show");
                        tipDialog.show();
                    }
                    
                    // Both the button and a cancel restart the poll that matches mQRType; the
                    // button also dismisses the dialog.
                    tipDialog.setOneButtonListener(new TVSDialog.IOneButtonCallBack() {
                        @Override
                        public void onClick()
                        {
                            Log.v(TAG, "DDQRScanEntryAct handleTimeout onClick mQRType = "
                                    + mQRType);
                            if (mQRType == QRTYPE_BINDING) {
                                startTimeout(TIMEOUT_QUERYBINDDEVICE);
                            } else if (mQRType == QRTYPE_DEVRELATION) {
                                startTimeout(TIMEOUT_QUERYDEVNETWORKING);
                            }
                            
                            tipDialog.dismiss();
                        }
                    });
                    
                    tipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog)
                        {
                            Log.v(TAG, "DDQRScanEntryAct handleTimeout onClick mQRType = "
                                    + mQRType);
                            if (mQRType == QRTYPE_BINDING) {
                                startTimeout(TIMEOUT_QUERYBINDDEVICE);
                            } else if (mQRType == QRTYPE_DEVRELATION) {
                                startTimeout(TIMEOUT_QUERYDEVNETWORKING);
                            }
                        }
                    });
                    
                    // Reports the failure under errorType "b"; showBindDenyDialog reports the same
                    // event with "a".
                    if (null != statReporter) {
                        statReporter.report("scanBind_alertFailure", "errorType", "b");
                    }
                }
                    break;
                default:
                    break;
            }
        }
    };
    
    private AuthorizeListener authorizeListener = new AuthorizeListener() {
        @Override
        public void onSuccess(int type, CommOpInfo info)
        {
            Log.v(TAG, "AuthorizeListener onSuccess type = " + type + ", commOpInfo = " + info);
            
            switch (type) {
                // Type 8 success follows loginWithAuthCode: the fixed account info and an opType-1
                // device request go to bind, and nothing is sent when productId or dsn is missing.
                case 8:
                {
                    PushInfoManager accountInfo = buildAccountInfo();
                    DevRelationRequest item = buildDevItem(1, 0);
                    if (null != item) {
                        mLoginManager.bind(mLoginPlatform, accountInfo, item);
                    }
                }
                    break;
                
                default:
                    break;
            }
        }
        
        @Override
        public void onError(int type, CommOpInfo info)
        {
            Log.v(TAG, "AuthorizeListener onError type = " + type + ", commOpInfo = " + info);
            
            switch (type) {
                // Type 8 error picks the need-login toast when info is present and the retry toast
                // otherwise; both paths finish.
                case 8:
                {
                    if (info != null) {
                        TipToast.makeText(DDQRScanEntryActivity.this,
                                getResources().getString(R.string.ddqr_manageacct_onerror_needlogin)
                                , Toast.LENGTH_SHORT).show();
                        
                        
                    } else {
                        TipToast.makeText(
                                DDQRScanEntryActivity.this,
                                getResources().getString(R.string.ddqr_manageacct_onerror_retry),
                                Toast.LENGTH_SHORT).show();
                    }
                    
                    finish();
                }
                    break;
                default:
                    break;
            }
        }
        
        @Override
        public void onCancel(int type)
        {
        
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Resets the shared loginUiShown flag before setup; setupStatusBar changes window flags
        // before initViews sets the content, and initScanner may start the permission flow at
        // once.
        AppState.loginUiShown = false;
        setupStatusBar();
        initViews();
        initScanner();
    }
    
    @Override
    protected void onResume()
    {
        // initLogin re-reads the account from the info singletons on every resume, and
        // registerListeners must follow it because it attaches to the mLoginManager that initLogin
        // assigns.
        super.onResume();
        
        initLogin();
        registerListeners();
    }
    
    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Detaching the listeners stops LoginManager callbacks from reaching the destroyed
        // activity; the poll and auto-unbind timers are cancelled as well.
        unregisterListeners();
        
        cancelTimeout();
        mIsInCancelBindOp = false;
        cancelAutoUnbind();
        
        // The platform is derived from mLoginType again and stays null unless the type is 0 or 1.
        ELoginPlatform loginPlatform = null;
        if (mLoginType == 0) {
            loginPlatform = ELoginPlatform.WX;
        } else if (mLoginType == 1) {
            loginPlatform = ELoginPlatform.QQOpen;
        }
        
        mLoginManager.readUserInfo(this, loginPlatform);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        
        Log.v(TAG, "DDQRScanEntryActivity onActivityResult requestCode = " + requestCode
                + ", resultCode = " + resultCode);
        // Handles the ScanQRActivity result; onActivityResult runs before onResume, so the account
        // fields used below come from the initLogin of an earlier resume.
        if (requestCode == REQUEST_SCANQR_RESCODE) {
            if (resultCode == RESULT_OK) {
                try {
                    // Any exception in this block, such as missing extras, is only printed, and
                    // the activity stays open with no dialog.
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("qr_scan_result");
                    Log.v(TAG, "DDQRScanEntryActivity ScanResult = " + scanResult);
                    
                    // Login-code prefixes (test and production hosts) mark a binding code; a fixed
                    // pp parameter is appended before fetching.
                    if (scanResult.startsWith("https://qr-test.example/qrcode/loginQR") ||
                            scanResult.startsWith("https://qr.example/qrcode/loginQR")) {
                        mQrUrl = scanResult + "&pp=com.tencent.ai.dobby";
                        mQRType = QRTYPE_BINDING;
                        
                        mScanner.fetch(mQrUrl);
                        
                        mLoadingDialog =
                                createLoadingDialog(DDQRScanEntryActivity.this, getResources()
                                        .getString(R.string.scanqr_loading_getdeviceinfo_type));
                        // Type 1 makes the countdown post TIMEOUT_REQUEST, so a fetch with no
                        // answer within 15 s opens the network-error dialog.
                        startReqTask(1);
                        
                    } else if (scanResult.startsWith("https://qr-test.example/qrcode/friendQR") ||
                            scanResult.startsWith("https://qr.example/qrcode/friendQR")) {
                        // Relation codes also carry this account's type name, app id and account
                        // id, which are null in the URL when the login type is neither 0 nor 1.
                        mQrUrl = scanResult + "&pp=com.tencent.ai.dobby&acctType=" + mAcctTypeName
                                + "&acctAppId=" + mAcctAppId + "&acctId=" + mAcctId;
                        mQRType = QRTYPE_DEVRELATION;
                        
                        mScanner.fetch(mQrUrl);
                        
                        mLoadingDialog =
                                createLoadingDialog(DDQRScanEntryActivity.this, getResources()
                                        .getString(R.string.scanqr_loading_getdeviceinfo_type));
                        startReqTask(1);
                        
                    } else {
                        // An unrecognized link is shown in the toast after the error text, and the
                        // activity finishes without calling qrCallback.
                        TipToast.makeText(DDQRScanEntryActivity.this,
                                getResources().getString(R.string.scanqr_hint_errorlink) + scanResult,
                                Toast.LENGTH_SHORT).show();
                        
                        Log.v(TAG, "errorUrl = " + scanResult);
                        finish();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
            } else if (resultCode == RESULT_CANCELED) {
                if (null != qrCallback) {
                    qrCallback.onFailure(null);
                }
                finish();
            }
        }
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        
        switch (requestCode) {
            case REQUEST_CAMERA_PERMISSION:
            {
                // An empty grantResults array, as from an interrupted request, counts as a denial.
                // On a grant, openScanner runs again and checks the next permission, so the
                // scanner opens only after both grants.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    TipToast.makeText(this,
                            getResources().getString(R.string.tvs_scan_camera_premission),
                            Toast.LENGTH_LONG).show();
                    if (null != qrCallback) {
                        qrCallback.onFailure(null);
                    }
                    finish();
                }
            }
                break;
            
            case REQUEST_READ_EXTERNALSTORAGE_PERMISSION:
            {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    Toast.makeText(
                            DDQRScanEntryActivity.this,
                            getResources().getString(R.string.tvs_scan_io_premission),
                            Toast.LENGTH_LONG).show();
                    if (null != qrCallback) {
                        qrCallback.onFailure(null);
                    }
                    finish();
                }
            }
                break;
        }
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        int id = item.getItemId();
        
        // The home arrow follows the same close logic as the back key, and it returns true for
        // every menu item.
        if (id == android.R.id.home) {
            if (NetworkChecker.isConnected(this)) {
                // Binding codes send a close bind (opType 2) plus state 3, and relation codes send
                // state 2; the activity finishes later from a LoginManager callback rather than
                // here.
                if (mQRType == QRTYPE_BINDING) {
                    DevRelationRequest closeItem = buildDevItem(2, 0);
                    PushInfoManager accountInfo = buildAccountInfo();
                    if (closeItem != null) {
                        mLoginManager.bind(mLoginPlatform, accountInfo, closeItem);
                        mLoginManager.updateBinding(closeItem,
                                "binding", 3);
                    }
                } else if (mQRType == QRTYPE_DEVRELATION) {
                    addDevRelation(2);
                } else {
                    finish();
                }
                
                cancelAutoUnbind();
                mIsInCancelBindOp = false;
                
            } else {
                // With no network, nothing is sent to the server before finishing.
                finish();
            }
        }
        return true;
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back is consumed by returning true, so the default finish does not run; closing follows
        // the same paths as the home arrow, and an unknown type also stops the countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (NetworkChecker.isConnected(this)) {
                if (mQRType == QRTYPE_BINDING) {
                    DevRelationRequest closeItem = buildDevItem(2, 0);
                    PushInfoManager accountInfo = buildAccountInfo();
                    if (closeItem != null) {
                        mLoginManager.bind(mLoginPlatform, accountInfo, closeItem);
                        mLoginManager.updateBinding(closeItem,
                                "binding", 3);
                    }
                } else if (mQRType == QRTYPE_DEVRELATION) {
                    addDevRelation(2);
                } else {
                    cancelReqTask();
                    finish();
                }
                
                cancelAutoUnbind();
                mIsInCancelBindOp = false;
                
            } else {
                finish();
            }
            
            return true;
        }
        
        return super.onKeyDown(keyCode, event);
    }
    
    private void openScanner()
    {
        // Checks camera permission and then storage permission; each missing one is requested and
        // the method returns, to be called again from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[] { Manifest.permission.CAMERA },
                    REQUEST_CAMERA_PERMISSION);
            return;
        }
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat
                    .requestPermissions(
                            this,
                            new String[] { Manifest.permission.READ_EXTERNAL_STORAGE },
                            REQUEST_READ_EXTERNALSTORAGE_PERMISSION);
            return;
        }
        
        // Reached only with both permissions granted; the scan result comes back in
        // onActivityResult under REQUEST_SCANQR_RESCODE.
        startActivityForResult(new Intent(this,
                ScanQRActivity.class), REQUEST_SCANQR_RESCODE);
        overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }
    
    private void setupStatusBar()
    {
        // From Lollipop on, the status bar becomes transparent and the layout is drawn behind it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = getWindow();
            // On the two ROM types RomUtil recognizes, the status bar is made translucent and
            // switched to dark icons through vendor helpers.
            if (RomUtil.getRomType() == RomUtil.RomType.MIUI) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                StatusBarUtil.setMiuiStatusBarDarkMode(window, true);
            } else if (RomUtil.getRomType() == RomUtil.RomType.FLYME) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                StatusBarUtil.setFlymeStatusBarDarkMode(window, true);
            }
        }
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // setSystemUiVisibility replaces the whole flag set, so from M on this drops the
            // LAYOUT_STABLE flag set above and keeps fullscreen layout with dark status-bar icons.
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
    
    private void initViews()
    {
        setContentView(R.layout.ddqr_scanresult_layout);
        
        mTitleView = (TextView) findViewById(R.id.ddqrresult_tvs_holo_title);
        mResultTitleView = (TextView) findViewById(R.id.qrresulttitle);
        mResultSubtitleView = (TextView) findViewById(R.id.qrresultsubtitle);
        mResultLayout = (RelativeLayout) findViewById(R.id.ddqrresultlayout);
        mOpLayout = (RelativeLayout) findViewById(R.id.qrresultoplayout);
        mOkButton = (TextView) findViewById(R.id.qrresultok);
        mCancelButton = (TextView) findViewById(R.id.qrresultcancel);
        mLoadingProgress = (ProgressBar) findViewById(R.id.qrresult_loading_progress);
        mLoadingText = (TextView) findViewById(R.id.qrresult_loading_progress_text);
        
        // The button text colours come from a ColorStateList, so the pressed colour appears
        // without separate selector resources.
        mOkButton.setTextColor(createButtonTint(
                R.color.qrresult_ok_btn_normal_color,
                R.color.qrresult_ok_btn_pressed_color));
        mCancelButton.setTextColor(createButtonTint(
                R.color.qrresult_cancel_btn_normal_color,
                R.color.qrresult_cancel_btn_pressed_color));
        
        Toolbar toolbar = (Toolbar) findViewById(R.id.ddqrresulttoolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setHomeAsUpIndicator(R.drawable.dingdang_btn_back_holo_light);
        }
        
        // Applies only on KitKat itself, where both system bars are made translucent.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
    
    private void showResultView(int type)
    {
        if (null != mResultLayout) {
            mResultLayout.setVisibility(View.VISIBLE);
        }
        // The loading dialog from the fetch is closed once the result view is filled.
        if (mLoadingDialog != null) {
            mLoadingDialog.dismiss();
        }
        if (type == QRTYPE_BINDING) {
            mTitleView.setText(R.string.tvs_scanresult_binding_title);
            
            mLoginManager.readUserInfo(this, mLoginPlatform);
            mResultTitleView.setText(mAccLoginManager.nickName + 
                    getResources().getString(R.string.tvs_scanresult_binding_hint_title));
            mResultSubtitleView.setText(R.string.tvs_scanresult_binding_hint_subtitle);
            mOkButton.setText(R.string.tvs_scanresult_binding_ok);
            
        } else if (type == QRTYPE_DEVRELATION) {
            mTitleView.setText(R.string.tvs_scanresult_devrelation_title);
            
            mLoginManager.readUserInfo(this, mLoginPlatform);
            mResultTitleView.setText(mDeviceInfo);
            mResultSubtitleView.setText(R.string.tvs_scanresult_devrelation_hint_subtitle);
            mOkButton.setText(R.string.tvs_scanresult_devrelation_ok);
        }
    }
    
    private void initLogin()
    {
        mLoginManager =
                LoginManager.getInstance("YOUR_WECHAT_APP_ID", "YOUR_QQ_APP_ID",
                        this);
        mLoginManager.init();
        
        mAccLoginManager = UserInfoManager.getInstance();
        // idType 0 selects the WX info manager and 1 selects QQOpen; any other value leaves the
        // platform and account fields unset, and queryBindStatus then sends nothing because
        // neither manager field is set.
        mLoginType = mAccLoginManager.idType;
        
        // A fresh empty map on each resume; the type-62 callback replaces it with QRStateManager's
        // map.
        mQrStateMap = new HashMap<String, Integer>();
        
        if (mLoginType == 0) {
            mWxLoginManager = WxInfoManager.getInstance();
            
            mLoginPlatform = ELoginPlatform.WX;
            
            mAcctAppId = mWxLoginManager.appId;
            mAcctId = mWxLoginManager.openID;
            // The refresh token is stored here and later sent with "REFRESH" to loginWithAuthCode.
            mAcctOpenId = mWxLoginManager.refreshToken;
            mAcctTypeName = "WechatOpenId";
            
        } else if (mLoginType == 1) {
            mQqAccount = QQOpenInfoManager.getInstance();
            
            mLoginPlatform = ELoginPlatform.QQOpen;
            
            mAcctAppId = mQqAccount.appId;
            mAcctId = mQqAccount.openID;
            mAcctOpenId = mQqAccount.refreshToken;
            mAcctTypeName = "QQOpenId";
        }
        
    }
    
    private void registerListeners()
    {
        // Called on each resume and undone only in onDestroy, so callbacks keep arriving while the
        // activity is paused.
        mLoginManager.setAuthorizeListener(authorizeListener);
        mLoginManager.setBindingListener(bindingListener);
    }
    
    private void unregisterListeners()
    {
        mLoginManager.setAuthorizeListener(null);
        mLoginManager.setBindingListener(null);
    }
    
    private void addDevRelation(int type) {
        // Sends a relation update for the admin account and the scanned device: 1 after a
        // successful fetch, 2 on back, home or auto-unbind.
        Log.v(TAG, "addDevRelation devRelationState = " + type);
        
        if (null != mLoginManager) {
            // Stored before the request so the type-63 success handler knows which phase it
            // answers.
            mDevRelationState = type;
            
            DevRelationAddRequest devRelationRequest = new DevRelationAddRequest();
            devRelationRequest.account = buildDevAccount();
            devRelationRequest.device.productId = mProductId;
            devRelationRequest.device.dsn = mDsn;
            devRelationRequest.device.deviceName = mDeviceInfo;
            devRelationRequest.state = type;
            
            ELoginPlatform eLoginPlatform = null;
            // The platform comes from idType rather than mLoginPlatform; for any other idType no
            // request is sent, but mDevRelationState has still changed.
            if (0 == UserInfoManager.getInstance().idType) {
                eLoginPlatform = ELoginPlatform.WX;
            } else if (1 == UserInfoManager.getInstance().idType) {
                eLoginPlatform = ELoginPlatform.QQOpen;
            }
            
            if (eLoginPlatform != null) {
                mLoginManager.updateDevRelation(eLoginPlatform, devRelationRequest, 2);
            }
        }
    }
    
    private void handleQrResult() {
        // Next step after the fetch. Binding codes refresh the login, leading to bind via type 8.
        // Relation codes set dev_relationship to 2 and add the relation with state 1.
        switch (mQRType) {
            case QRTYPE_BINDING:
                // With no account id, the login cannot be refreshed, so the retry toast is shown
                // and the activity finishes.
                if (null == mAcctId || mAcctId.equals("")) {
                    TipToast.makeText(DDQRScanEntryActivity.this,
                            getResources().getString(R.string.ddqr_manageacct_onerror_retry),
                            Toast.LENGTH_SHORT).show();
                    
                    finish();
                } else {
                    mLoginManager.loginWithAuthCode(mLoginPlatform, null, "REFRESH",
                            mAcctOpenId);
                }
                break;
                
            case QRTYPE_DEVRELATION:
                DevRelationRequest queryItem =
                        buildDevItem(0, 0);
                mLoginManager.updateBinding(queryItem,
                        "dev_relationship", 2);
                
                addDevRelation(1);
                
                break;
            
            default:
                break;
        }
        
        // Every path restarts the countdown as type 2, which posts no timeout and only limits how
        // long type 66 keeps re-querying the list.
        startReqTask(2);
    }
    
    private void startReqTask(int reqType) {
        Log.v(TAG, "DDQRScanEntryActivity-----startReqTask type = " + reqType);
        // The first tick runs at once, since the delay is 0, and later ticks run each second; at 0
        // the task cancels its own timer. The timeout delay reads mReqCount, which is 15 (15000
        // ms) if read before the first tick.
        mReqCount = MAX_REQ_COUNT;
        final Timer reqTimer = new Timer();
        mReqTimer = reqTimer;
        mReqTimerTask = new TimerTask() {
            
            @Override
            public void run()
            {
                mReqCount--;
                if (mReqCount == 0) {
                    // The task cancels the timer captured in reqTimer, not whatever mReqTimer
                    // points to when the tick runs.
                    reqTimer.cancel();
                }
            }
        };
        
        mReqTimer.schedule(mReqTimerTask, 0, 1000);
        if (reqType == 1) {
            Message msg = new Message();
            msg.what = TIMEOUT_REQUEST;
            msg.arg1 = reqType;
            mMainHandler.sendMessageDelayed(msg, mReqCount * 1000L);
        }
    }
    
    private void cancelReqTask() {
        // Stops the countdown entirely: the tick task and timer, the loading dialog, any queued
        // fetch-timeout message, and mReqCount, which is zeroed so type 66 stops re-querying.
        Log.v(TAG, "DDQRScanEntryActivity-----cancelReqTask");
        if (null != mReqTimerTask) {
            mReqTimerTask.cancel();
            mReqTimerTask = null;
        }
        if (null != mReqTimer) {
            mReqTimer.cancel();
            mReqTimer = null;
        }
        if (null != mLoadingDialog) {
            mLoadingDialog.dismiss();
        }
        if (null != mMainHandler) {
            mMainHandler.removeMessages(TIMEOUT_REQUEST);
        }
        if (0 != mReqCount) {
            mReqCount = 0;
        }
    }
    
    public void startTimeout(final int timeoutType)
    {
        // Cancelling first keeps one poll at a time, and it also resets mPrevQRState to 0 for the
        // new poll.
        cancelTimeout();
        mTimeoutTimer = new Timer();
        mTimeoutTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = new Message();
                msg.what = timeoutType;
                mMainHandler.sendMessage(msg);
            }
        };
        
        // Posts timeoutType immediately and then every second until cancelTimeout.
        mTimeoutTimer.schedule(mTimeoutTask, 0, 1000);
    }
    
    public void cancelTimeout()
    {
        if (null != mTimeoutTask) {
            mTimeoutTask.cancel();
            mTimeoutTask = null;
        }
        if (null != mTimeoutTimer) {
            mTimeoutTimer.cancel();
            mTimeoutTimer = null;
        }
        
        // Removing queued poll messages ensures no poll tick is handled after cancellation.
        if (null != mMainHandler) {
            mMainHandler.removeMessages(TIMEOUT_QUERYBINDDEVICE);
            mMainHandler.removeMessages(TIMEOUT_QUERYDEVNETWORKING);
        }
        mPrevQRState = 0;
    }
    
    private void generateAutoUnbind() {
        Log.v(TAG, "DDQR----generateAutoUnbind mIsInCancelBindOp = " + mIsInCancelBindOp);
        // Arms the timer only when no arm is pending; the flag stays set after firing, so later
        // state-2 polls do not re-arm it.
        if (!mIsInCancelBindOp) {
            cancelAutoUnbind();
            
            mAutoUnbindTimer = new Timer();
            mAutoUnbindTask = new TimerTask() {
                @Override
                public void run() {
                    Message msg = new Message();
                    msg.what = TIMEOUT_AUTOUNBIND;
                    mMainHandler.sendMessage(msg);
                }
            };
            
            // One-shot delay of 75 × 1000 = 75000 ms.
            mAutoUnbindTimer.schedule(mAutoUnbindTask, 75 * 1000);
            mIsInCancelBindOp = true;
        }
    }
    
    /**
     * Leaves mIsInCancelBindOp alone; each caller clears it itself when it needs to.
     */
    public void cancelAutoUnbind() {
        if (null != mAutoUnbindTask) {
            mAutoUnbindTask.cancel();
            mAutoUnbindTask = null;
        }
        if (null != mAutoUnbindTimer) {
            mAutoUnbindTimer.cancel();
            mAutoUnbindTimer = null;
        }
        
        // Also drops a TIMEOUT_AUTOUNBIND message that was posted but not yet handled.
        mMainHandler.removeMessages(TIMEOUT_AUTOUNBIND);
    }
    
    private void initScanner()
    {
        // The scan result comes back only through onActivityResult, after this method has already
        // set the listener, so no fetch can run before the listener exists.
        openScanner();
        
        mScanner = QRScanner.getInstance();
        mScanner.setListener(qrHttpListener);
    }
    
    /**
     * Returns null unless productId and dsn are both non-empty; callers skip or pass on that null.
     */
    private DevRelationRequest buildDevItem(int subitemType, int modifyType)
    {
        if (null != mProductId && null != mDsn && !mProductId.equals("") && !mDsn.equals("")) {
            DevRelationRequest devItem = new DevRelationRequest();
            devItem.productId = mProductId;
            devItem.dsn = mDsn;
            devItem.opType = subitemType;
            devItem.devRelationState = modifyType;
            
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("strUniqueId", mDsn);
                // The app key is the text before the first colon: "abc:123" gives "abc", an id
                // without a colon is used whole, and ":" alone splits to an empty array, so no key
                // is written.
                String[] splits = mProductId.split(":");
                if (null != splits && splits.length > 0) {
                    jsonObject.put("strAppKey", splits[0]);
                }
                jsonObject.put("strNickname",
                        getResources().getString(R.string.default_devnickname));
                // The profile picture is the logged-in user's head image URL from UserInfoManager.
                jsonObject.put("strProfilePicUrl",
                        mAccLoginManager.headImgUrl);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            
            devItem.extraInfo = jsonObject.toString();
            
            return devItem;
        }
        
        return null;
    }
    
    private PushInfoManager buildAccountInfo()
    {
        // Writes a fixed id type, extra and empty id onto the object returned by
        // PushInfoManager.getInstance() on every call.
        PushInfoManager accountInfo = PushInfoManager.getInstance();
        accountInfo.idType = 5;
        accountInfo.idExtra = "TVSSpeaker";
        accountInfo.id = "";
        
        return accountInfo;
    }
    
    private DevAccount buildDevAccount() {
        // Uses the admin account from the QR response; for binding codes these fields stay null.
        DevAccount devAccount = new DevAccount();
        devAccount.acctType = mAdminAcctType;
        devAccount.appId = mAdminAcctAppId;
        devAccount.acctId = mAdminAcctId;
        
        return devAccount;
    }
    
    private ColorStateList createButtonTint(int normal_res, int pressed_res) {
        int normal_color = ContextCompat.getColor(this, normal_res);
        int pressed_color = ContextCompat.getColor(this, pressed_res);
        // The first state row that matches wins. Example: an enabled, unpressed, unfocused button
        // matches row 2 and gets the normal colour. A disabled button in a focused window matches
        // row 4 and gets the pressed colour. The empty last row is the fallback.
        int[] colors =
                new int[] { pressed_color, pressed_color, normal_color, pressed_color,
                        pressed_color, normal_color };
        int[][] states = new int[6][2];
        states[0] = new int[] { android.R.attr.state_pressed, android.R.attr.state_enabled };
        states[1] = new int[] { android.R.attr.state_enabled, android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_enabled };
        states[3] = new int[] { android.R.attr.state_focused };
        states[4] = new int[] { android.R.attr.state_window_focused };
        states[5] = new int[] {};
        
        ColorStateList result = new ColorStateList(states, colors);
        return result;
    }
    
    private void queryBindStatus()
    {
        // Sends the query only when a WX or QQOpen manager was set in initLogin; the answer
        // arrives as type 66.
        if (mLoginManager != null && (mWxLoginManager != null || mQqAccount != null)) {
            mLoginManager.queryDevRelation(mLoginPlatform, (DevRelationRequest) null,
                    2);
        }
    }
    
    private void unbindDevice() {
        if (null != mLoginManager) {
            // Unbinds with the same fixed account info that bind uses.
            DevRelationRequest closeItem = buildDevItem(0, 0);
            PushInfoManager accountInfo = buildAccountInfo();
            
            mLoginManager.unbind(mLoginPlatform, accountInfo, closeItem);
        }
    }
    
    /**
     * Builds a small cancelable loading dialog that outside touches do not close, and shows it at
     * a fixed size.
     */
    public Dialog createLoadingDialog(Context context, String msg)
    {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.tvs_dialog_custom, null);
        
        //main layout
        LinearLayout layout = (LinearLayout) v.findViewById(R.id.qrresult_loading_layout);
        
        //loading text
        TextView tipTextView = (TextView) v.findViewById(R.id.qrresult_loading_text);
        
        tipTextView.setText(msg);
        
        Dialog loadingDialog = new Dialog(context);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setContentView(layout);
        
        // The back key cancels the dialog. With device ids known, it sends state 3 under "binding"
        // and stops the countdown; without them, it stops the countdown and finishes.
        loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog)
            {
                DevRelationRequest item = buildDevItem(0, 0);
                if (item != null) {
                    mLoginManager.updateBinding(item, "binding", 3);
                    cancelReqTask();
                } else {
                    cancelReqTask();
                    finish();
                }
            }
        });
        
        loadingDialog.show();
        
        // The size is set after show() so that the fixed dimensions from resources replace the
        // window's default size.
        Window window = loadingDialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width =
                getResources().getDimensionPixelOffset(R.dimen.qrresult_loading_dialog_width);
        lp.height =
                getResources().getDimensionPixelOffset(R.dimen.qrresult_loading_dialog_height);
        window.setAttributes(lp);
        return loadingDialog;
    }
    
    private void handleAutoUnbind() {
        // After 75 s in state 2, binding codes send a close bind and state 3, and relation codes
        // send state 2. Since mIsInCancelBindOp is still set, the type-63 success then shows the
        // timeout deny dialog.
        if (mQRType == QRTYPE_BINDING) {
            DevRelationRequest item =
                    buildDevItem(2, 0);
            PushInfoManager accountInfo = buildAccountInfo();
            if (item != null) {
                mLoginManager.bind(mLoginPlatform, accountInfo, item);
                
                mLoginManager.updateBinding(item,
                        "binding", 3);
            }
            
        } else if (mQRType == QRTYPE_DEVRELATION) {
            addDevRelation(2);
        }
    }
    
    private void showBindDenyDialog(int msgId) {
        // Outside touches do not close it, and its only button finishes the activity.
        final TVSDialog tipDialog = new TVSDialog(DDQRScanEntryActivity.this);
        tipDialog.setTitle(getResources().getString(R.string.scanqr_binddeny_dialog_titile));
        tipDialog.setTip(getResources().getString(msgId));
        tipDialog.setButtonText(getResources().getString(R.string.scanqr_binddeny_dialog_btn));
        tipDialog.setCanceledOnTouchOutside(false);
        // The dialog is shown only when its base context is this activity and it is not finishing;
        // the listener and report still run either way.
        Context context = ((ContextWrapper) tipDialog.getContext()).getBaseContext();
        if (context instanceof DDQRScanEntryActivity
                && !((DDQRScanEntryActivity) context).isFinishing()) {
            tipDialog.show();
        }
        
        tipDialog.setOneButtonListener(new TVSDialog.IOneButtonCallBack() {
            @Override
            public void onClick()
            {
                finish();
            }
        });
        
        if (null != statReporter) {
            statReporter.report("scanBind_alertFailure", "errorType", "a");
        }
    }
}
