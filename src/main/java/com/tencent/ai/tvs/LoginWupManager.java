/*
 * Sends account, binding, push, alarm and device requests and routes their results to listeners.
 * Each request method builds a UniPacket with WupDataFactory and sends it under an operation code
 * from 100 to 117; responses come back to onReceiveAllData or onReceiveError, keyed by the same
 * code. Those callbacks judge the outcome, then post a Message through a short-lived thread to
 * mRecvDataHandler or mRecvErrorHandler, which store tokens and call AuthorizeListener or
 * BindingListener. Tokens, user data and environment choices live in SharedPreferences, mirrored
 * in the platform info singletons. The rest opens user-center pages with login cookies and caches
 * the GUID.
 */
package com.tencent.ai.tvs;

import SmartService.AIDeviceBaseInfo;
import SmartService.AlarmInfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.qq.jce.wup.UniPacket;
import com.tencent.ai.tvs.business.AlarmBusiness;
import com.tencent.ai.tvs.business.AlarmBusinessDeviceInfo;
import com.tencent.ai.tvs.business.AlarmBusinessInfo;
import com.tencent.ai.tvs.business.EAlarmOper;
import com.tencent.ai.tvs.business.EAlarmRepeatType;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.comm.CommOpManager;
import com.tencent.ai.tvs.comm.ECommOp;
import com.tencent.ai.tvs.env.ELoginEnv;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.DeviceManager;
import com.tencent.ai.tvs.info.LocationInfo;
import com.tencent.ai.tvs.info.LoginInfoManager;
import com.tencent.ai.tvs.info.PushInfoManager;
import com.tencent.ai.tvs.info.QQInfoManager;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.ui.TVSAssistActivity;
import com.tencent.tms.remote.utils.StringUtil;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.wup.QRomComponentWupManager;
import qrom.component.wup.QRomWupDataBuilder;
import qrom.component.wup.QRomWupReqExtraData;
import qrom.component.wup.QRomWupRspExtraData;
import qrom.component.wup.base.RunEnv;
import qrom.component.wup.base.RunEnvType;

import com.sysalio.mobile.R;

/**
 * Singleton over the WUP component manager. It overrides the two response callbacks and both GUID
 * getters, and keeps the listeners, user-center URL and GUID cache as instance fields that every
 * request shares. Request methods, callbacks and handlers agree on operation codes 100 to 117.
 * Codes 1140 and 1141 are created only inside onReceiveAllData, for account-management login and
 * refresh results.
 */
public class LoginWupManager  extends QRomComponentWupManager
{
    private static final String LOG_TAG = LoginWupManager.class.getSimpleName();

    /**
     * Selector values for getDataFromRemote. WUP_DATA_TYPE_GUID makes it return the superclass
     * GUID bytes, and WUP_DATA_TYPE_QUA returns the bytes of the superclass QUA string; any other
     * value yields null.
     */
    public static final int WUP_DATA_TYPE_GUID = 1;

    public static final int WUP_DATA_TYPE_QUA  = 2;

    private static final int WUP_VALID_RETCODE          = 0;
    /**
     * iBindOk values counted as success for phone-number and location binding. The failure value
     * the callbacks look for differs: -1 for phone binding (case 105) and 0 for location binding
     * (case 106).
     */
    private static final int WUP_VALID_IBINDOK_PHONENUMBER     = 1;
    private static final int WUP_VALID_IBINDOK_LOCAIION        = 1;
    /**
     * iTokenOk value for an accepted token. In the token-verify path and the QQOpen refresh path,
     * 0 is handled as rejection, and any other value posts no Message at all.
     */
    private static final int WUP_VALID_ITOKENOK         = 1;
    /**
     * icode value that counts as success. Every branch that reads commOpExtraInfo.icode compares
     * it with this value and sends anything else to the error callback.
     */
    private static final int WUP_VALID_ICODE            = 200;

    /**
     * Values carried in Message.arg2 by getCallbackMsg. Both handlers branch on them to choose
     * between onSuccess and onError.
     */
    private static final int HANDLER_ONSUCCESS          = 0;
    private static final int HANDLER_ONERROR            = 1;

    /**
     * Created lazily in getInstance and kept for the life of the process. It holds the application
     * context, so it does not keep any activity alive through that field.
     */
    private static LoginWupManager mInstance = null;

    /**
     * Application context from getInstance. It is used for SharedPreferences, cookie syncing and
     * the package-name check in setCookie.
     */
    private Context            mAppContext       = null;
    /**
     * Activity that starts the user-center pages and runs their transition animation. The page
     * methods (toHomePage and the others) dereference it, so setOwnActivity must be called before
     * any of them.
     */
    private Activity           inActivity        = null;
    /**
     * Receives authorization results and may be null. When it is null the handlers skip the
     * callback but still write tokens and user data, so storage changes even when nobody is
     * listening.
     */
    private AuthorizeListener  mAuthorizeListener = null;
    /**
     * Receives results of operations 104 to 113 as codes 51 to 60. When it is null those results
     * are dropped without logging in the error handler.
     */
    private BindingListener    mBindingListener   = null;
    /**
     * Hex form of mGuid. getGUIDBytes refreshes it after a successful fetch and resets it to empty
     * after a failed one; getGUIDStr checks it for emptiness and validity.
     */
    private String             mGuidStr          = "";
    /**
     * Base address for the user-center pages and for every cookie set in setCookie. The
     * constructor sets it to the formal address, and setUserCenterEnv switches it.
     */
    private String             mUserCenterURL    = null;
    /**
     * 16-byte fallback that getGUIDBytes returns, and getGUIDStr returns as hex, when no GUID
     * could be obtained from the superclass.
     */
    private static final byte[] DEFAULT_GUID_BYTES = {0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0};
    /**
     * GUID bytes cached from the superclass. It is null until the first successful fetch and stays
     * null after a failed one, so the next call tries again.
     */
    private byte[]             mGuid             = null;
    /**
     * When true, makes getGUIDStr and getGUIDBytes fetch again even if a valid value is cached. A
     * successful fetch in getGUIDBytes clears it.
     */
    private boolean            mIsGuidReFresh    = false;

    /**
     * Private, so instances come only from getInstance. The URL starts at the formal address until
     * setUserCenterEnv or initUserCenterEnv changes it.
     */
    private LoginWupManager(Context appContext)
    {
        mAppContext = appContext;
        mUserCenterURL= "https://usercenter.example";
    }

    /**
     * Packs a result for the handlers. what is the operation code (100 to 117, 1140 or 1141), arg1
     * the platform ordinal, arg2 HANDLER_ONSUCCESS or HANDLER_ONERROR, and obj the CommOpInfo or
     * null. Example: a failed WX auth becomes what=102, arg1=WX ordinal, arg2=1, which
     * mRecvDataHandler turns into onError(0, info).
     */
    private Message getCallbackMsg(int operType, int loginType, int loginResult, CommOpInfo commOpInfo)
    {
        Message msg = new Message();
        msg.what = operType;
        msg.arg1 = loginType;
        msg.arg2 = loginResult;
        msg.obj  = commOpInfo;
        return msg;
    }

    /**
     * 获取指向LoginWupManager的引用
     * @param appContext
     * @return 返回LoginWupManager实例
     */
    public static LoginWupManager getInstance(Context appContext) {
        // The first call builds the instance from the argument's application context. Later calls
        // return the cached instance and ignore their argument, so the context cannot be changed
        // afterwards.
        if(null == mInstance) {
            mInstance = new LoginWupManager(appContext.getApplicationContext());
        }
        return mInstance;
    }


    /**
     * 为了判断函数应该由哪个Activity实现，得到所在Activity上下文
     * @param ownActivity
     */
    public void setOwnActivity(Activity ownActivity) {
        // The reference is kept exactly as given, so it always points at the activity that called
        // last. The page methods start their activities from it and apply their animations to it.
        inActivity = ownActivity;
    }

    /**
     * Hands the application context stored at construction to the superclass startup.
     */
    public void startup() {
        super.startup(mAppContext);
    }

    /**
     * Codes passed to this listener by the handlers: 0 for 102, 1 for 103, 2 and 6 for a WX id
     * fetch (100), 3 for QQOpen, 4 for QQ, 5 for 101, 9 for 114, 10 for 115, 11 for 116 and 12 for
     * 117. Codes 1140 and 1141 fire several of these in sequence.
     */
    public void setAuthorizeListener(AuthorizeListener listener) {
        mAuthorizeListener = listener;
    }

    /**
     * Receives results of operations 104 through 113 as codes 51 through 60, in the same order.
     * For example 104 (captcha) is reported as 51 and 113 (device status) as 60.
     */
    public void setBindingListener(BindingListener listener) {
        mBindingListener = listener;
    }

    /**
     * Runs for each response that arrived. operType selects the WupDataFactory dispatch method
     * that decodes sData, and the CommOpInfo for that operation is then read from CommOpManager.
     * The outcome is posted to mRecvDataHandler as a Message instead of being delivered here, so
     * listeners run on the handler's looper thread. Some successes chain a follow-up request: a
     * good WX auth, WX refresh or QQOpen token verify immediately calls requestGetQBId.
     */
    @Override
    public void onReceiveAllData(int fromModelType, int reqId, int operType,
                                 QRomWupReqExtraData wupReqExtraData, QRomWupRspExtraData wupRepExtraData,
                                 String rspServiceName, byte[] sData) {
        // operType values outside the cases below reach default and produce no callback.
        switch (operType){
            // Id fetch result, as requested by requestGetQBId. fromModelType 0, 1 and 2 are
            // reported as WX, QQOpen and QQ; success needs both a zero dispatch result and icode
            // 200. Any other fromModelType posts nothing, whatever the outcome.
            case 100:{
                final int msgType      = 100;
                // Dispatch runs first and also receives fromModelType, so decoding can depend on
                // the platform. A return of 0 sends control to the icode check, and any other
                // return goes to the error branch below.
                final int retcode      = WupDataFactory.dispatchQBIdResponse(sData, fromModelType);
                // Looked up after dispatch, keyed by the ECommOp ordinal. When retcode is 0 the
                // entry must exist, because its commOpExtraInfo is read on the next line.
                final CommOpInfo getqbidCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.GETQBID.ordinal());
                if (0 == retcode) {
                    int icode = getqbidCommOpInfo.commOpExtraInfo.icode;
                    if (0 == fromModelType) {//验证来自于微信平台
                        if (icode == WUP_VALID_ICODE) {
                            // The new thread only sends the Message. Handler delivery then moves
                            // the listener call onto the handler's looper, whatever thread
                            // delivered the response.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, getqbidCommOpInfo);
                                    mRecvDataHandler.sendMessage(msg);
                                }
                            }).start();
                        }else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, getqbidCommOpInfo);
                                    mRecvDataHandler.sendMessage(msg);
                                }
                            }).start();
                        }
                    }else if (1 == fromModelType){
                        if (icode == WUP_VALID_ICODE) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = getCallbackMsg(msgType, ELoginPlatform.QQOpen.ordinal(), HANDLER_ONSUCCESS, getqbidCommOpInfo);
                                    mRecvDataHandler.sendMessage(msg);
                                }
                            }).start();
                        }else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = getCallbackMsg(msgType, ELoginPlatform.QQOpen.ordinal(), HANDLER_ONERROR, getqbidCommOpInfo);
                                    mRecvDataHandler.sendMessage(msg);
                                }
                            }).start();
                        }
                    }else if (2 == fromModelType){
                        if (icode == WUP_VALID_ICODE) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = getCallbackMsg(msgType, ELoginPlatform.QQ.ordinal(), HANDLER_ONSUCCESS, getqbidCommOpInfo);
                                    mRecvDataHandler.sendMessage(msg);
                                }
                            }).start();
                        }else {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = getCallbackMsg(msgType, ELoginPlatform.QQ.ordinal(), HANDLER_ONERROR, getqbidCommOpInfo);
                                    mRecvDataHandler.sendMessage(msg);
                                }
                            }).start();
                        }
                    }
                }else {
                    // Dispatch failed, so each platform takes the error path without looking at
                    // icode. The same CommOpInfo is still attached for the listener to inspect.
                    if (0 == fromModelType){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, getqbidCommOpInfo);
                                mRecvDataHandler.sendMessage(msg);
                            }
                        }).start();
                    }else if (1 == fromModelType){
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = getCallbackMsg(msgType, ELoginPlatform.QQOpen.ordinal(), HANDLER_ONERROR, getqbidCommOpInfo);
                                mRecvDataHandler.sendMessage(msg);
                            }
                        }).start();
                    } else if (2 == fromModelType) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = getCallbackMsg(msgType, ELoginPlatform.QQ.ordinal(), HANDLER_ONERROR, getqbidCommOpInfo);
                                mRecvDataHandler.sendMessage(msg);
                            }
                        }).start();
                    }
                }
                break;
            }
            // QQOpen token verify result. Success needs icode 200 and iTokenOk 1. An icode
            // mismatch or iTokenOk 0 reports an error, while icode 200 with any other iTokenOk
            // posts nothing.
            case 101:{
                final int msgType = 101;
                final int retcode = WupDataFactory.dispatchTokenVerifyResponse(sData);
                final CommOpInfo tokenVerifyCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.TOKENVERIFY.ordinal());
                if (0 == retcode) {
                    int icode = tokenVerifyCommOpInfo.commOpExtraInfo.icode;
                    int itokenok = tokenVerifyCommOpInfo.commOpExtraInfo.iTokenOk;
                    if (icode == WUP_VALID_ICODE) {
                        if (itokenok == WUP_VALID_ITOKENOK) {//验证成功
                            // A verified token starts the QQOpen id fetch before the verify
                            // success is posted. The id result arrives later as operation 100, so
                            // the listener sees code 5 first and code 3 afterwards.
                            requestGetQBId(ELoginPlatform.QQOpen);
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = getCallbackMsg(msgType, ELoginPlatform.QQOpen.ordinal(), HANDLER_ONSUCCESS, tokenVerifyCommOpInfo);
                                    mRecvDataHandler.sendMessage(msg);
                                }
                            }).start();
                        }else if (itokenok == 0) {
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    Message msg = getCallbackMsg(msgType, ELoginPlatform.QQOpen.ordinal(), HANDLER_ONERROR, tokenVerifyCommOpInfo);
                                    mRecvDataHandler.sendMessage(msg);
                                }
                            }).start();
                        }
                    }else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = getCallbackMsg(msgType, ELoginPlatform.QQOpen.ordinal(), HANDLER_ONERROR, tokenVerifyCommOpInfo);
                                mRecvDataHandler.sendMessage(msg);
                            }
                        }).start();
                    }
                }else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.QQOpen.ordinal(), HANDLER_ONERROR, tokenVerifyCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // WX auth result. On icode 200 the WX id fetch is requested and success is posted, so
            // the listener gets code 0 now and codes 2 and 6 when the chained operation 100
            // answers.
            case 102:{
                final int msgType = 102;
                final int retcode = WupDataFactory.dispatchWXAuthResponse(sData);
                final CommOpInfo wxAuthCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.WXAUTH.ordinal());
                if (0 == retcode) {
                    int icode = wxAuthCommOpInfo.commOpExtraInfo.icode;
                    if (icode == WUP_VALID_ICODE) {
                        requestGetQBId(ELoginPlatform.WX);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, wxAuthCommOpInfo);
                                mRecvDataHandler.sendMessage(msg);
                            }
                        }).start();
                    }else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, wxAuthCommOpInfo);
                                mRecvDataHandler.sendMessage(msg);
                            }
                        }).start();
                    }
                }else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, wxAuthCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // WX refresh result. It follows the auth case, including the chained WX id fetch on
            // icode 200, but is reported as operation 103 (listener code 1).
            case 103:{
                final int msgType = 103;
                final int retcode = WupDataFactory.dispatchWXRefreshResponse(sData);
                final CommOpInfo wxRefreshCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.WXREFRESH.ordinal());
                if (0 == retcode) {
                    int icode = wxRefreshCommOpInfo.commOpExtraInfo.icode;
                    if (icode == WUP_VALID_ICODE) {
                        requestGetQBId(ELoginPlatform.WX);
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, wxRefreshCommOpInfo);
                                mRecvDataHandler.sendMessage(msg);
                            }
                        }).start();
                    }else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, wxRefreshCommOpInfo);
                                mRecvDataHandler.sendMessage(msg);
                            }
                        }).start();
                    }
                }else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, wxRefreshCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // Captcha result. arg1 is set to WX whatever platform sent the request, and the
            // handler's case 104 does not read arg1.
            case 104: {
                final int msgType = 104;
                final int retcode = WupDataFactory.dispatchCaptchaRsp(sData);
                final CommOpInfo getCaptchaCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.GETCAPTCHA.ordinal());
                if (0 == retcode) {
                    int icode = getCaptchaCommOpInfo.commOpExtraInfo.icode;
                    if (icode == WUP_VALID_ICODE) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, getCaptchaCommOpInfo);
                                mRecvDataHandler.sendMessage(msg);
                            }
                        }).start();
                    } else {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, getCaptchaCommOpInfo);
                                mRecvDataHandler.sendMessage(msg);
                            }
                        }).start();
                    }
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, getCaptchaCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // Phone-binding result. iBindOk 1 is success and -1 is failure; after a good dispatch
            // any other iBindOk posts nothing.
            case 105: {
                final int msgType = 105;
                final int retcode = WupDataFactory.dispatchBindPhoneNumberRsp(sData);
                final CommOpInfo bindPhoneNumberCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.BINDPHONENUMBER.ordinal());
                if (0 == retcode) {
                    int ibindok = bindPhoneNumberCommOpInfo.commOpExtraInfo.iBindOk;
                    if (ibindok == WUP_VALID_IBINDOK_PHONENUMBER) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, bindPhoneNumberCommOpInfo);
                                mRecvDataHandler.sendMessage(msg);
                            }
                        }).start();
                    } else if (-1 == ibindok) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, bindPhoneNumberCommOpInfo);
                                mRecvDataHandler.sendMessage(msg);
                            }
                        }).start();
                    }
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, bindPhoneNumberCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // Location-binding result. iBindOk 1 succeeds and 0 fails; any other value posts
            // nothing.
            case 106:{
                final int msgType = 106;
                final int retcode = WupDataFactory.dispatchBindLocationRsp(sData);
                final CommOpInfo bindLocationCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.BINDLOCATION.ordinal());
                if (0 == retcode) {
                    int ibindok = bindLocationCommOpInfo.commOpExtraInfo.iBindOk;
                    if (ibindok == WUP_VALID_IBINDOK_LOCAIION) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, bindLocationCommOpInfo);
                                mRecvDataHandler.sendMessage(msg);
                            }
                        }).start();
                    } else if (0 == ibindok) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, bindLocationCommOpInfo);
                                mRecvDataHandler.sendMessage(msg);
                            }
                        }).start();
                    }
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, bindLocationCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // From this case through 113 the outcome rests on the dispatch return alone: 0 is
            // success and anything else is an error. icode is not consulted.
            case 107:{
                final int msgType = 107;
                final int retcode = WupDataFactory.dispatchQueryLocationRsp(sData);
                final CommOpInfo queryLocationCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.QUERYLOCATION.ordinal());
                if (0 == retcode) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, queryLocationCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, queryLocationCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // Push-map set result. It follows the retcode-only rule and is reported to the binding
            // listener as code 55.
            case 108: {
                final int msgType = 108;
                final int retcode = WupDataFactory.dispatchAIPushMapInfoRespSet(sData);
                final CommOpInfo setPushMapInfoExCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.SETPUSHMAPINFOEX.ordinal());
                if (0 == retcode) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, setPushMapInfoExCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, setPushMapInfoExCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // Push-map delete result, retcode-only, reported as binding code 56.
            case 109: {
                final int msgType = 109;
                final int retcode = WupDataFactory.dispatchAIPushMapInfoRespDel(sData);
                final CommOpInfo delPushMapInfoCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.DELPUSHMAPINFO.ordinal());
                if (0 == retcode) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, delPushMapInfoCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, delPushMapInfoCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // Push device info result, retcode-only, reported as binding code 57.
            case 110: {
                final int msgType = 110;
                final int retcode = WupDataFactory.dispatchAIPushDeviceInfoResp(sData);
                final CommOpInfo getPushDeviceInfoCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.GETPUSHDEVICEINFO.ordinal());
                if (0 == retcode) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, getPushDeviceInfoCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, getPushDeviceInfoCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // Bound-account lookup result, retcode-only, reported as binding code 58.
            case 111: {
                final int msgType = 111;
                final int retcode = WupDataFactory.dispatchGetBoundAcctByPushInfoResp(sData);
                final CommOpInfo getBoundAcctByBushInfoCommOpInfo= CommOpManager.getInstance().commOpInfoMap.get(ECommOp.GETBOUNDACCTBYPUSHINFO.ordinal());
                if (0 == retcode) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, getBoundAcctByBushInfoCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, getBoundAcctByBushInfoCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // Member status result, retcode-only, reported as binding code 59.
            case 112: {
                final int msgType = 112;
                final int retcode = WupDataFactory.dispatchQueryMemberStatusRsp(sData);
                final CommOpInfo queryMemberStatusCommOpInfo= CommOpManager.getInstance().commOpInfoMap.get(ECommOp.GETMEMBERSTATUS.ordinal());
                if (0 == retcode) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, queryMemberStatusCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, queryMemberStatusCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // Device status result, retcode-only, reported as binding code 60.
            case 113: {
                final int    msgType = 113;
                final int       ret  = WupDataFactory.dispatchQueryDeviceStatusRsp(sData);
                final CommOpInfo queryDeviceStatusCommOpInfo= CommOpManager.getInstance().commOpInfoMap.get(ECommOp.GETDEVICESTATUS.ordinal());
                if (0 == ret) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, queryDeviceStatusCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                } else {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(msgType, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, queryDeviceStatusCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // Account management. After a good dispatch, manageAcctOperType on the platform's
            // LoginInfoManager picks the message code: 1140 for LOGIN, 1141 for REFRESH.
            // fromModelType 2, or any other type string, ends without a Message. A failed dispatch
            // posts plain 114 with WX, whatever the platform.
            case 114: {
                final int response = WupDataFactory.dispatchAcctResponse(sData, fromModelType);
                final CommOpInfo manageAcctCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.MANAGEACCT.ordinal());
                if (0 == response) {
                    int iCode = manageAcctCommOpInfo.commOpExtraInfo.icode;
                    int iTokenOk = manageAcctCommOpInfo.commOpExtraInfo.iTokenOk;
                    if (0 == fromModelType) {
                        LoginInfoManager loginInfoManager = WxInfoManager.getInstance();
                        // Calling equals on the constant keeps a null manageAcctOperType from
                        // throwing; null matches neither branch, so nothing is posted.
                        if ("LOGIN".equals(loginInfoManager.manageAcctOperType)) {
                            if (iCode == WUP_VALID_ICODE) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = getCallbackMsg(1140, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, manageAcctCommOpInfo);
                                        mRecvDataHandler.sendMessage(msg);
                                    }
                                }).start();
                            } else {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = getCallbackMsg(1140, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, manageAcctCommOpInfo);
                                        mRecvDataHandler.sendMessage(msg);
                                    }
                                }).start();
                            }
                        } else if ("REFRESH".equals(loginInfoManager.manageAcctOperType)) {
                            if (iCode == WUP_VALID_ICODE) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = getCallbackMsg(1141, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, manageAcctCommOpInfo);
                                        mRecvDataHandler.sendMessage(msg);}
                                }).start();
                            } else {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = getCallbackMsg(1141, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, manageAcctCommOpInfo);
                                        mRecvDataHandler.sendMessage(msg);
                                    }
                                }).start();
                            }
                        }
                    } else if (1 == fromModelType) {
                        // QQOpen login works like WX login. QQOpen refresh, further down, also
                        // checks iTokenOk.
                        LoginInfoManager loginInfoManager = QQOpenInfoManager.getInstance();
                        if ("LOGIN".equals(loginInfoManager.manageAcctOperType)) {
                            if (iCode == WUP_VALID_ICODE) {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = getCallbackMsg(1140, ELoginPlatform.QQOpen.ordinal(), HANDLER_ONSUCCESS, manageAcctCommOpInfo);
                                        mRecvDataHandler.sendMessage(msg);
                                    }
                                }).start();
                            } else {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = getCallbackMsg(1140, ELoginPlatform.QQOpen.ordinal(), HANDLER_ONERROR, manageAcctCommOpInfo);
                                        mRecvDataHandler.sendMessage(msg);
                                    }
                                }).start();
                            }
                        } else if ("REFRESH".equals(loginInfoManager.manageAcctOperType)) {
                            if (iCode == WUP_VALID_ICODE) {
                                // For a QQOpen refresh, icode 200 alone is not enough. iTokenOk 0
                                // is reported as an error and 1 as success; any other value posts
                                // nothing.
                                if (iTokenOk == 0) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message msg = getCallbackMsg(1141, ELoginPlatform.QQOpen.ordinal(), HANDLER_ONERROR, manageAcctCommOpInfo);
                                            mRecvDataHandler.sendMessage(msg);
                                        }
                                    }).start();
                                }else if (iTokenOk == WUP_VALID_ITOKENOK) {
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Message msg = getCallbackMsg(1141, ELoginPlatform.QQOpen.ordinal(), HANDLER_ONSUCCESS, manageAcctCommOpInfo);
                                            mRecvDataHandler.sendMessage(msg);
                                        }
                                    }).start();
                                }
                            } else {
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Message msg = getCallbackMsg(1141, ELoginPlatform.QQOpen.ordinal(), HANDLER_ONERROR, manageAcctCommOpInfo);
                                        mRecvDataHandler.sendMessage(msg);
                                    }
                                }).start();
                            }
                        }
                    }
                }else{
                    // A failed dispatch is posted as operation 114, not 1140 or 1141. It therefore
                    // reaches the handler's case 114, which only calls onError(9).
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(114, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, manageAcctCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // End-state report result. It follows the retcode-only rule and goes to the authorize
            // listener as code 10.
            case 115: {
                final int response = WupDataFactory.dispatchReportEndStateResponse(sData);
                final CommOpInfo reportEndStateCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.REPORTENDSTATE.ordinal());
                if (0 == response) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(115, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, reportEndStateCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }else{
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(115, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, reportEndStateCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // Push card result, retcode-only, reported to the authorize listener as code 11.
            case 116: {
                final int ret  = WupDataFactory.dispatchGetPushCardResponse(sData);
                final CommOpInfo getPushCardCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.GETPUSHCARDMSG.ordinal());
                if (0 == ret) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(116, ELoginPlatform.WX.ordinal(), HANDLER_ONSUCCESS, getPushCardCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }else{
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(116, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, getPushCardCommOpInfo);
                            mRecvDataHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            case 117:{
                // Success or failure is decided by the dispatch result alone.
                final int ret = WupDataFactory.dispatchAlarmManagementResp(sData);
                // One thread is started either way, and ret chooses its arg2. The handler delivers
                // it to the authorize listener as code 12.
                final CommOpInfo alarmManageCommOpInfo = CommOpManager.getInstance().commOpInfoMap.get(ECommOp.ALARMMANAGEMENT.ordinal());
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(117, ELoginPlatform.WX.ordinal(), 0 == ret ? HANDLER_ONSUCCESS : HANDLER_ONERROR, alarmManageCommOpInfo);
                        mRecvDataHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            // Codes outside 100 to 117 are ignored.
            default:
                break;
        }
    }

    /**
     * Runs when a request fails before any response can be dispatched. Each handled case posts an
     * error Message with a null CommOpInfo to mRecvErrorHandler, so listeners receive null info on
     * this path. Operation 100 takes the platform from fromModelType; 101 is labelled QQOpen, and
     * 102 to 117 are labelled WX.
     */
    @Override
    public void onReceiveError(int fromModelType, int reqId, int operType,
                               QRomWupReqExtraData wupReqExtraData, QRomWupRspExtraData wupRspExtraData, String serviceName,
                               int errorCode, String description) {
        switch (operType) {
            case 100: {
                // fromModelType 0, 1 and 2 map to WX, QQOpen and QQ, as in onReceiveAllData. Any
                // other value posts nothing.
                if (0 == fromModelType) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(100, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                            mRecvErrorHandler.sendMessage(msg);
                        }
                    }).start();
                } else if (1 == fromModelType) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(100, ELoginPlatform.QQOpen.ordinal(), HANDLER_ONERROR, null);
                            mRecvErrorHandler.sendMessage(msg);
                        }
                    }).start();
                } else if (2 == fromModelType) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Message msg = getCallbackMsg(100, ELoginPlatform.QQ.ordinal(), HANDLER_ONERROR, null);
                            mRecvErrorHandler.sendMessage(msg);
                        }
                    }).start();
                }
                break;
            }
            // Token-verify failure is labelled QQOpen, the only platform the error handler's case
            // 101 accepts.
            case 101: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(101, ELoginPlatform.QQOpen.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            // From here on each failure carries the WX ordinal. The error handler reads arg1 only
            // in cases 100 to 103, so this label matters only for 102 and 103.
            case 102: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(102, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 103: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(103, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 104:{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(104, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 105:{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(105, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 106:{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(106, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 107:{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(107, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 108: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(108, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 109: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(109, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 110: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(110, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 111: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(111, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 112: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(112, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 113: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(113, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 114: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(114, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 115: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(115, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 116: {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(116, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            case 117:{
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = getCallbackMsg(117, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null);
                        mRecvErrorHandler.sendMessage(msg);
                    }
                }).start();
                break;
            }
            default:
                break;
        }
    }

    /**
     * mGuid and mGuidStr are left unchanged. getGUIDStr and getGUIDBytes keep serving the cached
     * value until mGuid is null, mGuidStr fails validation, or mIsGuidReFresh is true.
     */
    @Override
    public void onGuidChanged(byte[] newGuid) {
        //GUID发生变化，APP继续保留原来的GUID
    }

    /**
     * 获取qbid
     * @param eLoginPlatform
     */
    public void requestGetQBId(ELoginPlatform eLoginPlatform, String acctRet){
        // Sends operation 100 with the extra acctRet string. The platform ordinal is the first
        // argument, matching the 0, 1 and 2 platform values that case 100 of both callbacks tells
        // apart.
        UniPacket  uniPacket   = WupDataFactory.createGetQBIdUnipackage(eLoginPlatform, acctRet);
        requestWupNoRetry(eLoginPlatform.ordinal(), 100, uniPacket, 10 * 1000);
    }

    /**
     * 获取qbid
     * @param eLoginPlatform
     */
    public void requestGetQBId(ELoginPlatform eLoginPlatform){
        // Same as the overload above, without acctRet. onReceiveAllData calls it after a
        // successful token verify, WX auth or WX refresh, so its result arrives as a second, later
        // callback.
        UniPacket  uniPacket   = WupDataFactory.createGetQBIdUnipackage(eLoginPlatform);
        requestWupNoRetry(eLoginPlatform.ordinal(), 100, uniPacket, 10 * 1000);
    }

    /**
     * Token验证
     * @param appId
     * @param openID
     * @param accessToken
     */
    public void requestTokenVerify(String appId, String openID, String accessToken){
        // Sends operation 101 with a fixed first argument of 1, the value the callbacks' case 100
        // reads as QQOpen. The success path then chains requestGetQBId(QQOpen).
        UniPacket  uniPacket   = WupDataFactory.createTokenVerifyUnipackage(appId, openID, accessToken);
        requestWupNoRetry(1, 101, uniPacket, 10 * 1000);
    }

    /**
     * Token验证
     * @param eLoginPlatform
     */
    public void requestTokenVerify(ELoginPlatform eLoginPlatform){
        // Overload that builds the packet from the platform alone and passes its ordinal. Case 101
        // in both callbacks reports every outcome as QQOpen, whatever platform was given here.
        UniPacket  uniPacket   = WupDataFactory.createTokenVerifyUnipackage(eLoginPlatform);
        requestWupNoRetry(eLoginPlatform.ordinal(), 101, uniPacket, 10 * 1000);
    }

    /**
     * 微信Token申请
     * @param code
     */
    public void requestWxAuth(String code){
        // Sends operation 102 with first argument 0, the value read as WX. A success with icode
        // 200 makes onReceiveAllData call requestGetQBId(WX).
        UniPacket  uniPacket   = WupDataFactory.createWxAuthUnipackage(code);
        requestWupNoRetry(0, 102, uniPacket, 10 * 1000);
    }

    /**
     * 微信Token刷新
     */
    public void requestWxRefresh(){
        // Sends operation 103 with first argument 0. Like auth, an icode 200 answer chains the WX
        // id fetch; on error the handler also rewrites the stored WX tokens from memory.
        UniPacket  uniPacket   = WupDataFactory.createWxRefreshUnipackage();
        requestWupNoRetry(0, 103, uniPacket, 10 * 1000);
    }

    /**
     * 申请验证码
     * @param eLoginPlatform
     * @param phoneNumber
     */
    public void requestGetCaptcha(ELoginPlatform eLoginPlatform, String phoneNumber) {
        // Sends operation 104; both outcomes reach the binding listener as code 51.
        UniPacket uniPacket = WupDataFactory.createGetCaptchaUnipackage(eLoginPlatform,
                phoneNumber);
        // The captcha response succeeds only for icode 200; 419 and any other icode are errors.
        requestWupNoRetry(eLoginPlatform.ordinal(), 104, uniPacket, 10 * 1000);
    }

    /**
     * 绑定手机号
     * @param eLoginPlatform
     * @param phoneNumber
     * @param captcha
     */
    public void requestBindPhoneNumber(ELoginPlatform eLoginPlatform, String phoneNumber, String captcha) {
        // Sends operation 105. Success needs iBindOk 1 and failure is signalled by -1; both are
        // reported as binding code 52.
        UniPacket  uniPacket   = WupDataFactory.createBindPhoneNumberUnipackage(eLoginPlatform,
                phoneNumber, captcha);
        requestWupNoRetry(eLoginPlatform.ordinal(), 105, uniPacket, 10 * 1000);
    }

    /**
     * 绑定位置信息
     * @param eLoginPlatform
     * @param homeLocationInfo
     * @param companyLocationInfo
     */
    public void requestBindLocation(ELoginPlatform eLoginPlatform, LocationInfo homeLocationInfo,
                                    LocationInfo companyLocationInfo) {
        // Sends operation 106 with the home and company locations in one packet; the result is
        // reported as binding code 53.
        UniPacket uniPacket = WupDataFactory.createBindLocationUnipackage(eLoginPlatform,
                homeLocationInfo, companyLocationInfo);
        requestWupNoRetry(eLoginPlatform.ordinal(), 106, uniPacket, 10 * 1000);
    }

    /**
     * 查询位置信息
     * @param eLoginPlatform
     */
    public void requestQueryLocation(ELoginPlatform eLoginPlatform) {
        // Sends operation 107; any zero dispatch result is success, reported as binding code 54.
        UniPacket uniPacket = WupDataFactory.createQueryLocationUnipackage(eLoginPlatform);
        requestWupNoRetry(eLoginPlatform.ordinal(), 107, uniPacket, 10 * 1000);
    }

    /**
     * 设置推送映射信息
     * @param eLoginPlatform
     * @param pushInfoManager
     * @param deviceManager
     */
    public void requestSetPushMapInfoEx(ELoginPlatform eLoginPlatform,
                                        PushInfoManager pushInfoManager, DeviceManager deviceManager) {

        // Sends operation 108. The push and device managers are read by WupDataFactory when the
        // packet is built, so later changes to them do not affect a request already sent.
        UniPacket uniPacket = WupDataFactory.createSetPushMapInfoExUnipackage(eLoginPlatform,
                pushInfoManager, deviceManager);
        requestWupNoRetry(eLoginPlatform.ordinal(), 108, uniPacket, 10 * 1000);
    }

    /**
     * 删除推送映射信息
     * @param eLoginPlatform
     * @param pushInfoManager
     * @param deviceManager
     */
    public void requestDelPushMapInfo(ELoginPlatform eLoginPlatform,
                                      PushInfoManager pushInfoManager, DeviceManager deviceManager) {
        // Sends operation 109; the retcode-only result is reported as binding code 56.
        UniPacket uniPacket = WupDataFactory.createDelPushMapInfoUnipackage(eLoginPlatform,
                pushInfoManager, deviceManager);
        requestWupNoRetry(eLoginPlatform.ordinal(), 109, uniPacket, 10 * 1000);
    }

    /**
     * 查询推送设备信息
     * @param eLoginPlatform
     */
    public void requestGetPushDeviceInfo(ELoginPlatform eLoginPlatform) {
        // Sends operation 110; the retcode-only result is reported as binding code 57.
        UniPacket uniPacket = WupDataFactory.createGetPushDeviceInfo(eLoginPlatform);
        requestWupNoRetry(eLoginPlatform.ordinal(), 110, uniPacket, 10 * 1000);
    }

    /**
     * 通过推送信息查询绑定账号
     * @param eLoginPlatform
     * @param pushInfoManager
     * @param deviceManager
     */
    public void requestGetBoundAcctByPushInfo(ELoginPlatform eLoginPlatform,
                                              PushInfoManager pushInfoManager, DeviceManager deviceManager) {
        // Sends operation 111; the retcode-only result is reported as binding code 58.
        UniPacket uniPacket = WupDataFactory.createGetBoundAcctByPushInfo(eLoginPlatform,
                pushInfoManager, deviceManager);
        requestWupNoRetry(eLoginPlatform.ordinal(), 111, uniPacket, 10 * 1000);
    }

    /**
     * 查询会员状态
     * @param eLoginPlatform
     * @param deviceManager
     */
    public void requestGetMemberStatus(ELoginPlatform eLoginPlatform,
                                                   DeviceManager deviceManager) {
        // Sends operation 112; the retcode-only result is reported as binding code 59.
        UniPacket  uniPacket   = WupDataFactory.createQueryMemberStatusPackage(eLoginPlatform,
                deviceManager);
        requestWupNoRetry(eLoginPlatform.ordinal(), 112, uniPacket, 10 * 1000);
    }

    /**
     * 查询设备状态
     * @param eLoginPlatform
     * @param deviceManager
     */
    public void requestGetDeviceStatus(ELoginPlatform eLoginPlatform,
                                                   DeviceManager deviceManager) {
        // Sends operation 113; the retcode-only result is reported as binding code 60.
        UniPacket  uniPacket   = WupDataFactory.createQueryDeviceStatusReqPackage(eLoginPlatform,
                deviceManager);
        requestWupNoRetry(eLoginPlatform.ordinal(), 113, uniPacket, 10 * 1000);
    }

    /**
     * 账号管理
     * @param eLoginPlatform
     * @param deviceManager
     * @param strOperType
     * @param strOperParam
     */
    public void requestManageAcct(ELoginPlatform eLoginPlatform, DeviceManager deviceManager,
                                             String strOperType, String strOperParam) {
        // Sends operation 114. onReceiveAllData chooses 1140 or 1141 from the platform
        // LoginInfoManager's manageAcctOperType when the answer arrives, so that field must read
        // LOGIN or REFRESH then. strOperType itself is only handed to WupDataFactory here. Only WX
        // and QQOpen produce success callbacks.
        UniPacket  uniPacket   = WupDataFactory.createAcctRequestPackage(eLoginPlatform, deviceManager,
                strOperType, strOperParam);
        requestWupNoRetry(eLoginPlatform.ordinal(), 114, uniPacket, 10 * 1000);
    }

    /**
     * 上报设备状态
     * @param eLoginPlatform
     * @param deviceManager
     */
    public void requestReportEndState(ELoginPlatform eLoginPlatform,
                                                 DeviceManager deviceManager) {
        UniPacket  uniPacket   = WupDataFactory.createReportEndStateRequestPackage(eLoginPlatform,
                deviceManager);
        // Sends operation 115; the result goes to the authorize listener as code 10.
        requestWupNoRetry(eLoginPlatform.ordinal(), 115, uniPacket, 10 * 1000);
    }

    /**
     * 通过消息ID查询Push消息内容
     * @param eLoginPlatform
     * @param jsonData
     */
    public void requestGetPushCardMsg(ELoginPlatform eLoginPlatform, String jsonData) {
        // Parses jsonData and sends only its strMsgId, wrapped in a one-element list. optString
        // gives an empty id when the key is missing, so only malformed JSON reaches the catch
        // branch. Example: {"strMsgId":"m1"} sends the list [m1] as operation 116.
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            String id = jsonObject.optString("strMsgId");
            ArrayList<String> idList = new ArrayList<String>();
            idList.add(id);
            UniPacket uniPacket = WupDataFactory.createGetPushCardRequestPackage(eLoginPlatform,
                    idList);
            requestWupNoRetry(eLoginPlatform.ordinal(), 116, uniPacket, 10 * 1000);
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON is reported straight to mRecvErrorHandler from the calling thread,
            // without the helper thread. It ends in onError(11, null) when an authorize listener
            // is set.
            mRecvErrorHandler.sendMessage(getCallbackMsg(116, ELoginPlatform.WX.ordinal(), HANDLER_ONERROR, null));
        }
    }

    /**
     * 闹铃管理
     * @param eLoginPlatform
     * @param alarmBusiness
     */
    public void requestAlarmManagement(ELoginPlatform eLoginPlatform, AlarmBusiness alarmBusiness){

        // The GUID is resolved first and may trigger a fetch from the superclass through
        // getGUIDBytes.
        String guid = getGUIDStr();

        // Stays -1 when alarmOper matches none of the four values handled below.
        int alarmOper = -1;

        ArrayList<AlarmBusinessInfo> alarmBusinessInfos = alarmBusiness.alarmBusinessInfos;
        ArrayList<AlarmInfo> alarmInfos = new ArrayList<AlarmInfo>();
        // Each AlarmBusinessInfo becomes one AlarmInfo, in the same order. An empty list sends an
        // empty alarm list, and productId must not be null because it is split unchecked.
        for(AlarmBusinessInfo businessInfo : alarmBusinessInfos){
            AlarmInfo info = new AlarmInfo();
            info.deviceInfo = new AIDeviceBaseInfo();
            AlarmBusinessDeviceInfo businessDeviceInfo = businessInfo.deviceInfo;
            // productId格式为 appKey:accessToken
            String[] productIdInfos= businessDeviceInfo.productId.split(":");
            // split drops trailing empty strings, so the length check matters. "k:t" gives
            // strAppKey k and strAppAccessToken t. "k" sets only the key. "k:t:x" ignores x. ":"
            // yields an empty array, so neither field is set.
            if(productIdInfos != null && productIdInfos.length > 0) {
                info.deviceInfo.strAppKey = productIdInfos[0];
                if (productIdInfos.length > 1) {
                    info.deviceInfo.strAppAccessToken = productIdInfos[1];
                }
            }
            info.deviceInfo.strGuid = businessDeviceInfo.guid;
            info.alarmId = businessInfo.alarmId;
            info.note = businessInfo.note;
            info.alarmTime = businessInfo.alarmTime;
            // Maps the repeat enum to wire values: ONCE 10, DAY 11, WEEK 12, MONTH 13, WORKDAY 14,
            // WEEKEND 15. Any other value leaves repeatType as the AlarmInfo constructor set it.
            if(EAlarmRepeatType.ONCE == businessInfo.repeatType){
                info.repeatType = 10;
            }else if(EAlarmRepeatType.DAY == businessInfo.repeatType){
                info.repeatType = 11;
            }else if(EAlarmRepeatType.WEEK == businessInfo.repeatType){
                info.repeatType = 12;
            }else if(EAlarmRepeatType.MONTH == businessInfo.repeatType){
                info.repeatType = 13;
            }else if(EAlarmRepeatType.WEEKEND == businessInfo.repeatType){
                info.repeatType = 15;
            }else if(EAlarmRepeatType.WORKDAY == businessInfo.repeatType){
                info.repeatType = 14;
            }
            alarmInfos.add(info);
        }

        // Operation values sent: CREATE 1, QUERY 2, UPDATE 3, DELETE 4.
        if(EAlarmOper.CREATE == alarmBusiness.alarmOper){
            alarmOper = 1;
        }else if(EAlarmOper.DELETE == alarmBusiness.alarmOper){
            alarmOper = 4;
        }else if(EAlarmOper.UPDATE == alarmBusiness.alarmOper){
            alarmOper = 3;
        }else if(EAlarmOper.QUERY == alarmBusiness.alarmOper){
            alarmOper = 2;
        }

        // Sends operation 117. The callback judges it by dispatch alone and reports it as
        // authorize code 12.
        UniPacket uniPacket = WupDataFactory.createAlarmManagementPackage(guid, eLoginPlatform,
                alarmOper, alarmInfos);
        requestWupNoRetry(eLoginPlatform.ordinal(), 117, uniPacket, 10 * 1000);
    }
    /**
     * 请求结果回调Handler
     */
    private Handler mRecvDataHandler = new Handler() {

        // Receives every result Message from onReceiveAllData and none from onReceiveError. The
        // Handler is created in a field initializer, so it is bound to the looper of the thread
        // that first called getInstance, and listener calls and SharedPreferences writes happen
        // there. Each case takes the listener code from what, the platform from arg1 and the
        // outcome from arg2.
        @Override
        public void handleMessage(Message msg) {

            // getCallbackMsg only ever stores a CommOpInfo or null in obj, so this cast holds for
            // every Message posted by this class.
            CommOpInfo commOpInfo = (CommOpInfo)msg.obj;

            switch (msg.what) {
                // Id fetch outcome by platform. WX success stores tokens and user info, then
                // reports 2 and 6. QQOpen stores only tokens and reports 3. QQ reports 4 and then
                // stores its tokens.
                case 100: {
                    if (msg.arg1 == ELoginPlatform.WX.ordinal()) {//验证来自于微信平台
                        if (msg.arg2 == HANDLER_ONSUCCESS) {
                            // writeWxTokenInfo also clears the stored QQOpen and QQ tokens, so a
                            // WX id success removes the other platforms' stored logins.
                            writeWxTokenInfo(mAppContext);
                            writeWxUserInfo(mAppContext);
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onSuccess(2, commOpInfo);
                                mAuthorizeListener.onSuccess(6, commOpInfo);
                            }
                        } else if (msg.arg2 == HANDLER_ONERROR){
                            if (null != mAuthorizeListener) {
                                Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                                mAuthorizeListener.onError(2, commOpInfo);
                                mAuthorizeListener.onError(6, commOpInfo);
                            }
                        }
                    } else if (msg.arg1 == ELoginPlatform.QQOpen.ordinal()) {//验证来自于QQOpen平台
                        if (msg.arg2 == HANDLER_ONSUCCESS) {
                            writeQQOpenTokenInfo(mAppContext);
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onSuccess(3, commOpInfo);
                            }
                        } else if (msg.arg2 == HANDLER_ONERROR){
                            if (null != mAuthorizeListener) {
                                Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                                mAuthorizeListener.onError(3, commOpInfo);
                            }
                        }
                    } else if (msg.arg1 == ELoginPlatform.QQ.ordinal()) {//验证来自于QQ平台
                        if (msg.arg2 == HANDLER_ONSUCCESS) {
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onSuccess(4, commOpInfo);
                            }
                            // Runs after the listener, so stored QQ tokens read inside
                            // onSuccess(4) are still the earlier ones. The WX and QQOpen tokens
                            // are cleared only after that call.
                            writeQQTokenInfo(mAppContext);
                        } else if (msg.arg2 == HANDLER_ONERROR){
                            if (null != mAuthorizeListener) {
                                Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                                mAuthorizeListener.onError(4, commOpInfo);
                            }
                        }
                    }
                    break;
                }
                // Only QQOpen messages are handled; case 101 in onReceiveAllData posts no other
                // platform.
                case 101: {
                    if (msg.arg1 == ELoginPlatform.QQOpen.ordinal()) {//验证来自于QQOpen平台
                        if (msg.arg2 == HANDLER_ONSUCCESS) {
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onSuccess(5, commOpInfo);
                            }
                        } else if (msg.arg2 == HANDLER_ONERROR){
                            if (null != mAuthorizeListener) {
                                Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                                mAuthorizeListener.onError(5, commOpInfo);
                            }
                        }
                    }
                    break;
                }
                case 102: {
                    if (msg.arg1 == ELoginPlatform.WX.ordinal()) {//验证来自于微信平台
                        if (msg.arg2 == HANDLER_ONSUCCESS) {
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onSuccess(0, commOpInfo);
                            }
                        } else if (msg.arg2 == HANDLER_ONERROR){
                            if (null != mAuthorizeListener) {
                                Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                                mAuthorizeListener.onError(0, commOpInfo);
                            }
                        }
                    }
                    break;
                }
                case 103: {
                    if (msg.arg1 == ELoginPlatform.WX.ordinal()) {//验证来自于微信平台
                        if (msg.arg2 == HANDLER_ONSUCCESS) {
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onSuccess(1, commOpInfo);
                            }
                        } else if (msg.arg2 == HANDLER_ONERROR){
                            if (null != mAuthorizeListener) {
                                Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                                mAuthorizeListener.onError(1, commOpInfo);
                            }
                            // A failed WX refresh still rewrites the WX token entries from
                            // WxInfoManager after the listener runs. This also clears the stored
                            // QQOpen and QQ tokens.
                            writeWxTokenInfo(mAppContext);
                        }
                    }
                    break;
                }
                // Cases 104 to 113 ignore arg1 and map the operations, in order, to binding codes
                // 51 to 60.
                case 104: {
                    if (msg.arg2 == HANDLER_ONSUCCESS) {
                        if (null != mBindingListener) {
                            mBindingListener.onSuccess(51, commOpInfo);
                        }
                    } else if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                            mBindingListener.onError(51, commOpInfo);
                        }
                    }
                    break;
                }
                case 105: {
                    if (msg.arg2 == HANDLER_ONSUCCESS) {
                        if (null != mBindingListener) {
                            mBindingListener.onSuccess(52, commOpInfo);
                        }
                    } else if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                            mBindingListener.onError(52, commOpInfo);
                        }
                    }
                    break;
                }
                case 106: {
                    if (msg.arg2 == HANDLER_ONSUCCESS) {
                        if (null != mBindingListener) {
                            mBindingListener.onSuccess(53, commOpInfo);
                        }
                    } else if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                            mBindingListener.onError(53, commOpInfo);
                        }
                    }
                    break;
                }
                case 107: {
                    if (msg.arg2 == HANDLER_ONSUCCESS) {
                        if (null != mBindingListener) {
                            mBindingListener.onSuccess(54, commOpInfo);
                        }
                    } else if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                            mBindingListener.onError(54, commOpInfo);
                        }
                    }
                    break;
                }
                case 108: {
                    if (msg.arg2 == HANDLER_ONSUCCESS) {
                        if (null != mBindingListener) {
                            mBindingListener.onSuccess(55, commOpInfo);
                        }
                    } else if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                            mBindingListener.onError(55, commOpInfo);
                        }
                    }
                    break;
                }
                case 109: {
                    if (msg.arg2 == HANDLER_ONSUCCESS) {
                        if (null != mBindingListener) {
                            mBindingListener.onSuccess(56, commOpInfo);
                        }
                    } else if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                            mBindingListener.onError(56, commOpInfo);
                        }
                    }
                    break;
                }
                case 110: {
                    if (msg.arg2 == HANDLER_ONSUCCESS) {
                        if (null != mBindingListener) {
                            mBindingListener.onSuccess(57, commOpInfo);
                        }
                    } else if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                            mBindingListener.onError(57, commOpInfo);
                        }
                    }
                    break;
                }
                case 111: {
                    if (msg.arg2 == HANDLER_ONSUCCESS) {
                        if (null != mBindingListener) {
                            mBindingListener.onSuccess(58, commOpInfo);
                        }
                    } else if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                            mBindingListener.onError(58, commOpInfo);
                        }
                    }
                    break;
                }
                case 112: {
                    if (msg.arg2 == HANDLER_ONSUCCESS) {
                        if (null != mBindingListener) {
                            mBindingListener.onSuccess(59, commOpInfo);
                        }
                    } else if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            mBindingListener.onError(59, commOpInfo);
                        }
                    }
                    break;
                }
                case 113: {
                    if (msg.arg2 == HANDLER_ONSUCCESS) {
                        if (null != mBindingListener) {
                            mBindingListener.onSuccess (60, commOpInfo);
                        }
                    } else if (msg.arg2 == HANDLER_ONERROR) {
                        if (null != mBindingListener) {
                            Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                            mBindingListener.onError (60, commOpInfo);
                        }
                    }
                    break;
                }
                // Operation 114 reaches this handler only after a dispatch failure, so only the
                // error branch exists. Successful account management arrives as 1140 or 1141.
                case 114: {
                    if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mAuthorizeListener) {
                            Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                            mAuthorizeListener.onError(9, commOpInfo);
                        }
                    }
                    break;
                }
                // Cases 115 to 117 go to the authorize listener as codes 10, 11 and 12.
                case 115: {
                    if (msg.arg2 == HANDLER_ONSUCCESS) {
                        if (null != mAuthorizeListener) {
                            mAuthorizeListener.onSuccess(10, commOpInfo);
                        }
                    } else if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mAuthorizeListener) {
                            Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                            mAuthorizeListener.onError(10, commOpInfo);
                        }
                    }
                    break;
                }
                case 116: {
                    if (msg.arg2 == HANDLER_ONSUCCESS) {
                        if (null != mAuthorizeListener) {
                            mAuthorizeListener.onSuccess(11, commOpInfo);
                        }
                    } else if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mAuthorizeListener) {
                            Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                            mAuthorizeListener.onError(11, commOpInfo);
                        }
                    }
                    break;
                }
                case 117: {
                    if (msg.arg2 == HANDLER_ONSUCCESS) {
                        if (null != mAuthorizeListener) {
                            mAuthorizeListener.onSuccess(12, commOpInfo);
                        }
                    } else if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mAuthorizeListener) {
                            Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                            mAuthorizeListener.onError(12, commOpInfo);
                        }
                    }
                    break;
                }
                //账号管理-登录
                case 1140:{
                    // Account-management login. WX success stores tokens and user info, then
                    // reports 9, 0, 2 and 6 in that order. QQOpen success stores tokens and
                    // reports 9 and 3. Errors report the same codes without storing anything.
                    if (msg.arg1 == ELoginPlatform.WX.ordinal()){
                        if (msg.arg2 == HANDLER_ONSUCCESS){
                            writeWxTokenInfo(mAppContext);
                            writeWxUserInfo(mAppContext);
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onSuccess(9, commOpInfo);
                                mAuthorizeListener.onSuccess(0, commOpInfo);
                                mAuthorizeListener.onSuccess(2, commOpInfo);
                                mAuthorizeListener.onSuccess(6, commOpInfo);
                            }
                        }else if (msg.arg2 == HANDLER_ONERROR){
                            if (null != mAuthorizeListener) {
                                Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                                mAuthorizeListener.onError(9, commOpInfo);
                                mAuthorizeListener.onError(0, commOpInfo);
                                mAuthorizeListener.onError(2, commOpInfo);
                                mAuthorizeListener.onError(6, commOpInfo);
                            }
                        }
                    } else if (msg.arg1 == ELoginPlatform.QQOpen.ordinal()){
                        if (msg.arg2 == HANDLER_ONSUCCESS){
                            writeQQOpenTokenInfo(mAppContext);
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onSuccess(9, commOpInfo);
                                mAuthorizeListener.onSuccess(3, commOpInfo);
                            }
                        }else if (msg.arg2 == HANDLER_ONERROR){
                            if (null != mAuthorizeListener) {
                                Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                                mAuthorizeListener.onError(9, commOpInfo);
                                mAuthorizeListener.onError(3, commOpInfo);
                            }
                        }
                    }
                    break;
                }
                //账号管理-刷新
                case 1141:{
                    // Account-management refresh. WX reports 9, 1, 2 and 6 for either outcome.
                    // QQOpen reports 9, 5 and 3 on success, but only 9 and 5 on error.
                    if (msg.arg1 == ELoginPlatform.WX.ordinal()){
                        if (msg.arg2 == HANDLER_ONSUCCESS){
                            writeWxTokenInfo(mAppContext);
                            writeWxUserInfo(mAppContext);
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onSuccess(9, commOpInfo);
                                mAuthorizeListener.onSuccess(1, commOpInfo);
                                mAuthorizeListener.onSuccess(2, commOpInfo);
                                mAuthorizeListener.onSuccess(6, commOpInfo);
                            }
                        }else if (msg.arg2 == HANDLER_ONERROR){
                            // As with operation 103, a failed WX refresh rewrites the stored WX
                            // tokens from memory, and so clears the stored QQOpen and QQ tokens,
                            // before reporting.
                            writeWxTokenInfo(mAppContext);
                            if (null != mAuthorizeListener) {
                                Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                                mAuthorizeListener.onError(9, commOpInfo);
                                mAuthorizeListener.onError(1, commOpInfo);
                                mAuthorizeListener.onError(2, commOpInfo);
                                mAuthorizeListener.onError(6, commOpInfo);
                            }
                        }
                    } else if (msg.arg1 == ELoginPlatform.QQOpen.ordinal()){
                        if (msg.arg2 == HANDLER_ONSUCCESS){
                            writeQQOpenTokenInfo(mAppContext);
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onSuccess(9, commOpInfo);
                                mAuthorizeListener.onSuccess(5, commOpInfo);
                                mAuthorizeListener.onSuccess(3, commOpInfo);
                            }
                        }else if (msg.arg2 == HANDLER_ONERROR){
                            if (null != mAuthorizeListener) {
                                Log.v(LOG_TAG, msg.what + "----- " + commOpInfo);
                                mAuthorizeListener.onError(9, commOpInfo);
                                mAuthorizeListener.onError(5, commOpInfo);
                            }
                        }
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    /**
     * 请求失败回调Handler
     */
    private Handler mRecvErrorHandler = new Handler() {

        // Receives the error Messages from onReceiveError and the JSON failure from
        // requestGetPushCardMsg, all with null obj. Only arg2 == HANDLER_ONERROR is acted on. Its
        // codes match mRecvDataHandler, so a listener cannot tell a transport failure from a
        // decoded failure by code. No token or user data is written here.
        @Override
        public void handleMessage(Message msg) {

            CommOpInfo commOpInfo = (CommOpInfo)msg.obj;

            // Logged for every Message, including codes the switch ignores.
            Log.v(LOG_TAG, "RecvError Type = " + msg.what);

            switch (msg.what) {
                // Operation 100 is split by platform as in the data handler, but WX reports only
                // code 2 here, without the extra code 6.
                case 100: {
                    if (msg.arg1 == ELoginPlatform.WX.ordinal()) {//验证来自于微信平台
                        if (msg.arg2 == HANDLER_ONERROR){
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onError(2, commOpInfo);
                            }
                        }
                    } else if (msg.arg1 == ELoginPlatform.QQOpen.ordinal()) {//验证来自于QQOpen平台
                        if (msg.arg2 == HANDLER_ONERROR){
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onError(3, commOpInfo);
                            }
                        }
                    } else if (msg.arg1 == ELoginPlatform.QQ.ordinal()) {//验证来自于QQ平台
                        if (msg.arg2 == HANDLER_ONERROR){
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onError(4, commOpInfo);
                            }
                        }
                    }
                    break;
                }
                // Cases 101 to 103 still check arg1. onReceiveError posts 101 as QQOpen and 102
                // and 103 as WX, so each of these passes its check.
                case 101: {
                    if (msg.arg1 == ELoginPlatform.QQOpen.ordinal()) {//验证来自于QQOpen平台
                        if (msg.arg2 == HANDLER_ONERROR){
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onError(5, commOpInfo);
                            }
                        }
                    }
                    break;
                }
                case 102: {
                    if (msg.arg1 == ELoginPlatform.WX.ordinal()) {//验证来自于微信平台
                        if (msg.arg2 == HANDLER_ONERROR){
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onError(0, commOpInfo);
                            }
                        }
                    }
                    break;
                }
                case 103: {
                    if (msg.arg1 == ELoginPlatform.WX.ordinal()) {//验证来自于微信平台
                        if (msg.arg2 == HANDLER_ONERROR) {
                            if (null != mAuthorizeListener) {
                                mAuthorizeListener.onError(1, commOpInfo);
                            }
                        }
                    }
                    break;
                }
                // From 104 on, arg1 is ignored; the codes match the data handler's mapping.
                case 104: {
                    if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            mBindingListener.onError(51, commOpInfo);
                        }
                    }
                    break;
                }
                case 105: {
                    if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            mBindingListener.onError(52, commOpInfo);
                        }
                    }
                    break;
                }
                case 106: {
                    if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            mBindingListener.onError(53, commOpInfo);
                        }
                    }
                    break;
                }
                case 107: {
                    if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            mBindingListener.onError(54, commOpInfo);
                        }
                    }
                    break;
                }
                case 108: {
                    if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            mBindingListener.onError(55, commOpInfo);
                        }
                    }
                    break;
                }
                case 109: {
                    if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            mBindingListener.onError(56, commOpInfo);
                        }
                    }
                    break;
                }
                case 110: {
                    if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            mBindingListener.onError(57, commOpInfo);
                        }
                    }
                    break;
                }
                case 111: {
                    if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            mBindingListener.onError(58, commOpInfo);
                        }
                    }
                    break;
                }
                case 112: {
                    if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            mBindingListener.onError(59, commOpInfo);
                        }
                    }
                    break;
                }
                case 113: {
                    if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mBindingListener) {
                            mBindingListener.onError(60, commOpInfo);
                        }
                    }
                    break;
                }
                // A transport error in account management reports only code 9, with no split into
                // 1140 or 1141.
                case 114: {
                    if (msg.arg2 == HANDLER_ONERROR) {
                        if (null != mAuthorizeListener) {
                            mAuthorizeListener.onError(9, commOpInfo);
                        }
                    }
                    break;
                }
                case 115: {
                    if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mAuthorizeListener) {
                            mAuthorizeListener.onError(10, commOpInfo);
                        }
                    }
                    break;
                }
                case 116: {
                    if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mAuthorizeListener) {
                            mAuthorizeListener.onError(11, commOpInfo);
                        }
                    }
                    break;
                }
                case 117: {
                    if (msg.arg2 == HANDLER_ONERROR){
                        if (null != mAuthorizeListener) {
                            mAuthorizeListener.onError(12, commOpInfo);
                        }
                    }
                    break;
                }
                default:
                    break;
            }

        };
    };

    /**
     * FORMAL selects the IDC run environment and TEST selects Gamma. A value matching neither
     * leaves RunEnv unchanged, but its ordinal is still persisted. The ordinal is stored in the
     * netenvdata file so that initLoginEnv can replay the choice.
     */
    public void setLoginEnv(ELoginEnv env){
        //设置登录环境-正式or测试
        if(ELoginEnv.FORMAL == env) {
            RunEnv.get().setEnvType(RunEnvType.IDC);
        } else if(ELoginEnv.TEST == env) {
            RunEnv.get().setEnvType(RunEnvType.Gamma);
        }
        writeLoginEnvInfo(mAppContext,env.ordinal());
    }


    /**
     * Switches mUserCenterURL between the formal and test addresses, which every page method and
     * setCookie use, and persists the ordinal under the usercenterenv key.
     */
    public void setUserCenterEnv(ELoginEnv env){
        //设置用户中心环境-正式or测试
        if(ELoginEnv.FORMAL == env) {
            mUserCenterURL = "https://usercenter.example";
        } else if(ELoginEnv.TEST == env) {
            mUserCenterURL = "https://usercenter-test.example";
        }
        writeUserCenterEnvInfo(mAppContext,env.ordinal());
    }



    /**
     * 初始化登录环境
     */
    public void initLoginEnv(){
        // Replays the stored login environment through setLoginEnv, which writes the same value
        // back. With no stored value the FORMAL ordinal is read, so the run environment becomes
        // IDC.
        int env = readLoginEnvInfo(mAppContext);
        if(env == ELoginEnv.FORMAL.ordinal()){
            setLoginEnv(ELoginEnv.FORMAL);
        }else if (env == ELoginEnv.TEST.ordinal()){
            setLoginEnv(ELoginEnv.TEST);
        }
    }


    public void initUserCenterEnv(){
        // Restores the user-center URL from storage. This is needed because the constructor always
        // starts at the formal address; with no stored value the FORMAL ordinal is read.
        int env = readUserCenterEnvInfo(mAppContext);
        if(env == ELoginEnv.FORMAL.ordinal()){
            setUserCenterEnv(ELoginEnv.FORMAL);
        }else if (env == ELoginEnv.TEST.ordinal()){
            setUserCenterEnv(ELoginEnv.TEST);
        }
    }

    /**
     * 写登录环境
     * @param context
     */
    private void writeLoginEnvInfo(Context context, int loginenv) {
        // commit writes synchronously and its boolean result is ignored. Both environment keys
        // share the netenvdata file.
        SharedPreferences pref = context.getSharedPreferences("netenvdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("loginenv", loginenv);
        editor.commit();
    }

    private void writeUserCenterEnvInfo(Context context, int usercenterenv) {
        SharedPreferences pref = context.getSharedPreferences("netenvdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt("usercenterenv", usercenterenv);
        editor.commit();
    }


    private int readLoginEnvInfo(Context context){
        SharedPreferences pref = context.getSharedPreferences("netenvdata", Context.MODE_PRIVATE);
        // The FORMAL ordinal is returned when the key has never been written.
        int loginEnv = pref.getInt("loginenv", ELoginEnv.FORMAL.ordinal());
        return loginEnv;
    }

    private int readUserCenterEnvInfo(Context context){
        SharedPreferences pref = context.getSharedPreferences("netenvdata", Context.MODE_PRIVATE);
        int userCenterEnv = pref.getInt("usercenterenv", ELoginEnv.FORMAL.ordinal());
        return userCenterEnv;
    }


    /**
     * 本地微信Token持久化
     * @param context
     */
    private void writeWxTokenInfo(Context context) {
        // Stores all five WX fields from WxInfoManager in tokendata, then clears the QQOpen and QQ
        // entries and their in-memory copies. Afterwards only WX tokens remain stored, apart from
        // the other platforms' app ids, which the clear methods keep.
        SharedPreferences pref = context.getSharedPreferences("tokendata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("wx_accesstoken", WxInfoManager.getInstance().accessToken);
        editor.putString("wx_refreshtoken", WxInfoManager.getInstance().refreshToken);
        editor.putString("wx_appid", WxInfoManager.getInstance().appId);
        editor.putString("wx_openid", WxInfoManager.getInstance().openID);
        editor.putString("wx_qbid", WxInfoManager.getInstance().tvsID);
        editor.commit();
        clearQQOpenTokenInfo(context);
        clearQQTokenInfo(context);
    }

    /**
     * 本地QQOpenToken持久化
     * @param context
     */
    private void writeQQOpenTokenInfo(Context context) {
        // Same pattern for QQOpen, with expireTime stored as a long. WX and QQ tokens are cleared
        // afterwards.
        SharedPreferences pref = context.getSharedPreferences("tokendata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("qqopen_accesstoken", QQOpenInfoManager.getInstance().accessToken);
        editor.putString("qqopen_openid", QQOpenInfoManager.getInstance().openID);
        editor.putString("qqopen_appid", QQOpenInfoManager.getInstance().appId);
        editor.putString("qqopen_qbid", QQOpenInfoManager.getInstance().tvsID);
        editor.putLong("qqopen_expiretime", QQOpenInfoManager.getInstance().expireTime);
        editor.commit();
        clearWxTokenInfo(context);
        clearQQTokenInfo(context);
    }

    /**
     * 本地QQToken持久化
     * @param context
     */
    private void writeQQTokenInfo(Context context) {
        // QQ version: stores access token, openID, account and app id, with no tvsID or expiry. WX
        // and QQOpen tokens are cleared afterwards.
        SharedPreferences pref = context.getSharedPreferences("tokendata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("qq_accesstoken", QQInfoManager.getInstance().accessToken);
        editor.putString("qq_openid", QQInfoManager.getInstance().openID);
        editor.putString("qq_account", QQInfoManager.getInstance().account);
        editor.putString("qq_appid", QQInfoManager.getInstance().appId);
        editor.commit();
        clearWxTokenInfo(context);

        clearQQOpenTokenInfo(context);
    }

    /**
     * 本地WX用户信息持久化
     * @param context
     */
    public void writeWxUserInfo(Context context) {
        // Takes headImgUrl and nickName from the shared UserInfoManager, whichever platform last
        // filled it, and stores them under WX keys in wxuserdata.
        SharedPreferences pref = context.getSharedPreferences("wxuserdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("wx_headimgurl", UserInfoManager.getInstance().headImgUrl);
        editor.putString("wx_nickname", UserInfoManager.getInstance().nickName);
        editor.commit();
    }

    /**
     * 本地QQOpen用户信息持久化
     * @param context
     */
    public void writeQQOpenUserInfo(Context context) {
        // Stores the shared UserInfoManager fields under QQOpen keys, in a file separate from the
        // WX and QQ user data.
        SharedPreferences pref = context.getSharedPreferences("qqopenuserdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("qqopen_headimgurl", UserInfoManager.getInstance().headImgUrl);
        editor.putString("qqopen_nickname", UserInfoManager.getInstance().nickName);
        editor.commit();
    }

    /**
     * 本地QQ用户信息持久化
     * @param context
     */
    public void writeQQUserInfo(Context context) {
        // Stores the shared UserInfoManager fields under QQ keys in qquserdata.
        SharedPreferences pref = context.getSharedPreferences("qquserdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("qq_headimgurl", UserInfoManager.getInstance().headImgUrl);
        editor.putString("qq_nickname", UserInfoManager.getInstance().nickName);
        editor.commit();
    }

    /**
     * 从本地文件读取微信登录Token
     * @param context
     */
    private void readWxTokenInfo(Context context) {
        // Loads the WX tokens from tokendata into WxInfoManager. Missing keys become empty
        // strings, which isWxTokenExist treats as absent.
        SharedPreferences pref = context.getSharedPreferences("tokendata", Context.MODE_PRIVATE);
        WxInfoManager.getInstance().accessToken = pref.getString("wx_accesstoken", "");
        WxInfoManager.getInstance().refreshToken = pref.getString("wx_refreshtoken", "");
        String appid = pref.getString("wx_appid", "");
        // An empty stored app id leaves the in-memory appId as it is, so a blank stored value
        // cannot wipe an id already set in memory. clearWxTokenInfo does not empty wx_appid.
        if(appid != null && !appid.equals("")){
            WxInfoManager.getInstance().appId = appid;
        }
        WxInfoManager.getInstance().openID = pref.getString("wx_openid", "");
        WxInfoManager.getInstance().tvsID = pref.getString("wx_qbid", "");
    }

    /**
     * 从本地文件读取QQOpen登录Token
     * @param context
     */
    private void readQQOpenTokenInfo(Context context) {
        // QQOpen version; it also restores expireTime, which defaults to 0 when missing.
        SharedPreferences pref = context.getSharedPreferences("tokendata", Context.MODE_PRIVATE);
        QQOpenInfoManager.getInstance().accessToken = pref.getString("qqopen_accesstoken", "");
        QQOpenInfoManager.getInstance().openID = pref.getString("qqopen_openid", "");
        String appid = pref.getString("qqopen_appid", "");
        if(appid != null && !appid.equals("")){
            QQOpenInfoManager.getInstance().appId = appid;
        }
        QQOpenInfoManager.getInstance().tvsID = pref.getString("qqopen_qbid", "");
        QQOpenInfoManager.getInstance().expireTime = pref.getLong("qqopen_expiretime", 0);
    }

    /**
     * 从本地文件读取QQ登录Token
     * @param context
     */
    private void readQQTokenInfo(Context context) {
        // QQ version; no tvsID or expiry is stored for QQ, so neither is restored.
        SharedPreferences pref = context.getSharedPreferences("tokendata", Context.MODE_PRIVATE);
        QQInfoManager.getInstance().accessToken = pref.getString("qq_accesstoken", "");
        QQInfoManager.getInstance().openID = pref.getString("qq_openid", "");
        QQInfoManager.getInstance().account = pref.getString("qq_account", "");
        String appid = pref.getString("qq_appid", "");
        if(appid != null && !appid.equals("")){
            QQInfoManager.getInstance().appId = appid;
        }
    }

    /**
     * 从本地文件读取微信用户信息
     * @param context
     */
    private void readWxUserInfo(Context context) {
        // Overwrites the shared UserInfoManager fields, so memory holds only one platform's user
        // data at a time.
        SharedPreferences pref = context.getSharedPreferences("wxuserdata", Context.MODE_PRIVATE);
        UserInfoManager.getInstance().headImgUrl = pref.getString("wx_headimgurl", "");
        UserInfoManager.getInstance().nickName = pref.getString("wx_nickname", "");
    }

    /**
     * 从本地文件读取QQOpen用户信息
     * @param context
     */
    private void readQQOpenUserInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences("qqopenuserdata", Context.MODE_PRIVATE);
        UserInfoManager.getInstance().headImgUrl = pref.getString("qqopen_headimgurl", "");
        UserInfoManager.getInstance().nickName = pref.getString("qqopen_nickname", "");
    }

    /**
     * 从本地文件读取QQ用户信息
     * @param context
     */
    private void readQQUserInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences("qquserdata", Context.MODE_PRIVATE);
        UserInfoManager.getInstance().headImgUrl = pref.getString("qq_headimgurl", "");
        UserInfoManager.getInstance().nickName = pref.getString("qq_nickname", "");
    }

    /**
     * 从本地文件读取该平台的用户信息
     */
    public void readUserInfo(Context context, ELoginPlatform platform) {
        // Calls the reader for the given platform; any other platform value leaves UserInfoManager
        // unchanged.
        if (platform == ELoginPlatform.WX) {
            readWxUserInfo(context);
        } else if (platform == ELoginPlatform.QQOpen) {
            readQQOpenUserInfo(context);
        } else if (platform == ELoginPlatform.QQ) {
            readQQUserInfo(context);
        }
    }

    /**
     * 判断微信Token Key是否存在
     * @param context
     * @return
     */
    public boolean isWxTokenExist(Context context) {
        // Side effect: reloads the WX tokens from storage into WxInfoManager, replacing the values
        // in memory. A non-empty access token or a non-empty refresh token is enough to count as
        // present.
        readWxTokenInfo(context);
        return !("".equals(WxInfoManager.getInstance().accessToken))
                || !("".equals(WxInfoManager.getInstance().refreshToken));
    }

    /**
     * 判断QQOpenToken Key是否存在
     * @param context
     * @return
     */
    public boolean isQQOpenTokenExist(Context context) {
        // Reloads the QQOpen tokens, then counts them as present if either the access token or the
        // openID is non-empty. expireTime is not checked.
        readQQOpenTokenInfo(context);
        return !("".equals(QQOpenInfoManager.getInstance().accessToken))
                || !("".equals(QQOpenInfoManager.getInstance().openID));
    }

    /**
     * 判断QQToken Key是否存在
     * @param context
     * @return
     */
    public boolean isQQTokenExist(Context context) {
        // Reloads the QQ tokens; a non-empty access token or openID counts as present.
        readQQTokenInfo(context);
        return !("".equals(QQInfoManager.getInstance().accessToken))
                || !("".equals(QQInfoManager.getInstance().openID));
    }

    /**
     * 清空微信Token持久化信息
     * @param context
     */
    public void clearWxTokenInfo(Context context) {
        // Empties every WX token key except wx_appid, both in storage and in memory. Clearing
        // writes empty strings, which the readers and existence checks treat as absent.
        SharedPreferences pref = context.getSharedPreferences("tokendata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("wx_accesstoken", "");
        editor.putString("wx_refreshtoken", "");
        editor.putString("wx_openid", "");
        editor.putString("wx_qbid", "");
        editor.commit();

        WxInfoManager.getInstance().accessToken = "";
        WxInfoManager.getInstance().refreshToken = "";
        WxInfoManager.getInstance().openID = "";
        WxInfoManager.getInstance().tvsID = "";
    }

    /**
     * 清空QQOpenToken持久化信息
     * @param context
     */
    public void clearQQOpenTokenInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences("tokendata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("qqopen_accesstoken", "");
        editor.putString("qqopen_openid", "");
        editor.putString("qqopen_qbid", "");
        editor.putLong("qqopen_expiretime", 0);
        editor.commit();

        QQOpenInfoManager.getInstance().accessToken = "";
        QQOpenInfoManager.getInstance().openID = "";
        QQOpenInfoManager.getInstance().tvsID = "";
        QQOpenInfoManager.getInstance().expireTime = 0;
    }

    /**
     * 清空QQToken持久化信息
     * @param context
     */
    public void clearQQTokenInfo(Context context) {
        SharedPreferences pref = context.getSharedPreferences("tokendata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("qq_accesstoken", "");
        editor.putString("qq_openid", "");
        editor.putString("qq_account", "");
        editor.commit();

        QQInfoManager.getInstance().accessToken = "";
        QQInfoManager.getInstance().openID = "";
        QQInfoManager.getInstance().account = "";
    }

    /**
     * 清空WX用户信息
     * @param context
     */
    public void clearWxUserInfo(Context context) {
        // Also empties the shared UserInfoManager fields, even if they currently hold another
        // platform's data.
        SharedPreferences pref = context.getSharedPreferences("wxuserdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("wx_headimgurl", "");
        editor.putString("wx_nickname", "");
        editor.commit();

        UserInfoManager.getInstance().headImgUrl = "";
        UserInfoManager.getInstance().nickName = "";
    }

    /**
     * 清空QQOpen用户信息
     * @param context
     */
    public void clearQQOpenUserInfo(Context context) {
        // Same as clearWxUserInfo, for the QQOpen keys; the in-memory fields are cleared whichever
        // platform filled them.
        SharedPreferences pref = context.getSharedPreferences("qqopenuserdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("qqopen_headimgurl", "");
        editor.putString("qqopen_nickname", "");
        editor.commit();

        UserInfoManager.getInstance().headImgUrl = "";
        UserInfoManager.getInstance().nickName = "";
    }

    /**
     * 清空QQ用户信息
     * @param context
     */
    public void clearQQUserInfo(Context context) {
        // Same as clearWxUserInfo, for the QQ keys in qquserdata.
        SharedPreferences pref = context.getSharedPreferences("qquserdata", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("qq_headimgurl", "");
        editor.putString("qq_nickname", "");
        editor.commit();

        UserInfoManager.getInstance().headImgUrl = "";
        UserInfoManager.getInstance().nickName = "";
    }

    /**
     * 跳转设置主页面
     * @param deviceManager
     */
    public void toHomePage(DeviceManager deviceManager){
        // Each page method joins mUserCenterURL, a page path and the query parameters productid,
        // devid, devoem and devtype. A null deviceManager uses fixed placeholder strings instead.
        // Example: productId p1, dsn d1, OEM o1 and type t1 give the suffix
        // ?productid=p1&devid=d1&devoem=o1&devtype=t1.
        String devid = deviceManager == null ? "productid"
                : deviceManager.productId;
        String dsn = deviceManager == null ? "dsn"
                : deviceManager.dsn;
        String devOEM = deviceManager == null ? "GGMM"
                : deviceManager.deviceOEM;
        String devType = deviceManager == null ? "SPEAKER"
                : deviceManager.deviceType;
        String url = mUserCenterURL
                + "?"
                + "productid" + "=" + devid + "&"
                + "devid" + "=" + dsn + "&"
                + "devoem" + "=" + devOEM +"&"
                + "devtype" + "=" + devType;
        // getH5Intent refreshes the cookies before startActivity, so the page loads with the
        // current login; inActivity must not be null.
        inActivity.startActivity(getH5Intent(url, deviceManager));
        // Applies the slide animation to the transition just started from inActivity.
        inActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 跳转CP运营页面
     */
    public void toCPOperation(DeviceManager deviceManager){
        // Same construction as toHomePage, for the /diamond_get.html page.
        String devid = deviceManager == null ? "productid"
                : deviceManager.productId;
        String dsn = deviceManager == null ? "dsn"
                : deviceManager.dsn;
        String devOEM = deviceManager == null ? "GGMM"
                : deviceManager.deviceOEM;
        String devType = deviceManager == null ? "SPEAKER"
                : deviceManager.deviceType;
        String url = mUserCenterURL
                + "/diamond_get.html"
                + "?"
                + "productid" + "=" + devid + "&"
                + "devid" + "=" + dsn + "&"
                + "devoem" + "=" + devOEM +"&"
                + "devtype" + "=" + devType;
        inActivity.startActivity(getH5Intent(url, deviceManager));
        inActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 跳转详细信息设置页面
     * @param deviceManager
     */
    public void toInfoSetting(DeviceManager deviceManager){
        // Same construction, for the /dingdang_info.html page.
        String devid = deviceManager == null ? "productid"
                : deviceManager.productId;
        String dsn = deviceManager == null ? "dsn"
                : deviceManager.dsn;
        String devOEM = deviceManager == null ? "GGMM"
                : deviceManager.deviceOEM;
        String devType = deviceManager == null ? "SPEAKER"
                : deviceManager.deviceType;
        String url = mUserCenterURL
                + "/dingdang_info.html"
                + "?"
                + "productid" + "=" + devid + "&"
                + "devid" + "=" + dsn + "&"
                + "devoem" + "=" + devOEM +"&"
                + "devtype" + "=" + devType;

        inActivity.startActivity(getH5Intent(url, deviceManager));
        inActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 跳转用户协议页面
     * @param deviceManager
     */
    public void toAgreement(DeviceManager deviceManager){
        // Same construction, for the agreement document page.
        String devid = deviceManager == null ? "productid"
                : deviceManager.productId;
        String dsn = deviceManager == null ? "dsn"
                : deviceManager.dsn;
        String devOEM = deviceManager == null ? "GGMM"
                : deviceManager.deviceOEM;
        String devType = deviceManager == null ? "SPEAKER"
                : deviceManager.deviceType;
        String url = mUserCenterURL
                + "/doc/dingdang_agreement.html"
                + "?"
                + "productid" + "=" + devid + "&"
                + "devid" + "=" + dsn + "&"
                + "devoem" + "=" + devOEM +"&"
                + "devtype" + "=" + devType;
        inActivity.startActivity(getH5Intent(url, deviceManager));
        inActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 跳转隐私声明页面
     * @param deviceManager
     */
    public void toPrivacy(DeviceManager deviceManager){
        // Same construction, for the privacy document page.
        String devid = deviceManager == null ? "productid"
                : deviceManager.productId;
        String dsn = deviceManager == null ? "dsn"
                : deviceManager.dsn;
        String devOEM = deviceManager == null ? "GGMM"
                : deviceManager.deviceOEM;
        String devType = deviceManager == null ? "SPEAKER"
                : deviceManager.deviceType;
        String url = mUserCenterURL
                + "/doc/privacy.html"
                + "?"
                + "productid" + "=" + devid + "&"
                + "devid" + "=" + dsn + "&"
                + "devoem" + "=" + devOEM +"&"
                + "devtype" + "=" + devType;
        inActivity.startActivity(getH5Intent(url, deviceManager));
        inActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 跳转问题反馈页面
     * @param deviceManager
     */
    public void toFeedback(DeviceManager deviceManager){
        // Same construction, for the /feedback.html page.
        String devid = deviceManager == null ? "productid"
                : deviceManager.productId;
        String dsn = deviceManager == null ? "dsn"
                : deviceManager.dsn;
        String devOEM = deviceManager == null ? "GGMM"
                : deviceManager.deviceOEM;
        String devType = deviceManager == null ? "SPEAKER"
                : deviceManager.deviceType;
        String url = mUserCenterURL
                + "/feedback.html"
                + "?"
                + "productid" + "=" + devid + "&"
                + "devid" + "=" + dsn + "&"
                + "devoem" + "=" + devOEM +"&"
                + "devtype" + "=" + devType;
        inActivity.startActivity(getH5Intent(url, deviceManager));
        inActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    /**
     * 跳转充值页面
     * @param deviceManager
     */
    public void toRecharge(DeviceManager deviceManager){
        // Same construction, for the /recharge.html page.
        String devid = deviceManager == null ? "productid"
                : deviceManager.productId;
        String dsn = deviceManager == null ? "dsn"
                : deviceManager.dsn;
        String devOEM = deviceManager == null ? "GGMM"
                : deviceManager.deviceOEM;
        String devType = deviceManager == null ? "SPEAKER"
                : deviceManager.deviceType;
        String url = mUserCenterURL
                + "/recharge.html"
                + "?"
                + "productid" + "=" + devid + "&"
                + "devid" + "=" + dsn + "&"
                + "devoem" + "=" + devOEM +"&"
                + "devtype" + "=" + devType;
        inActivity.startActivity(getH5Intent(url, deviceManager));
        inActivity.overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
    }

    private Intent getH5Intent(String url, DeviceManager deviceManager){
        // Targets TVSAssistActivity and puts the URL in a Bundle under the extra key "bundle". The
        // receiving activity must read that bundle and then its "url" entry.
        Intent intent = new Intent(inActivity, TVSAssistActivity.class);
        Bundle param = new Bundle();
        param.putString("url", url);
        intent.putExtra("bundle", param);
        // Cookies are set as a side effect before the intent is returned, and so before the
        // activity starts.
        setCookie(deviceManager);
        return intent;
    }

    private void setCookie(DeviceManager deviceManager){
        // Picks the first platform with stored tokens, in the order WX, QQOpen, QQ. If none has
        // any, it keeps WX with the just-reloaded, empty WxInfoManager values. That platform's
        // user info and tokens are reloaded into memory, and its ordinal, openID, access token,
        // appId and tvsID become cookies alongside the device fields.
        LoginInfoManager infoManager = WxInfoManager.getInstance();
        ELoginPlatform eLoginPlatform = ELoginPlatform.WX;
        if (isWxTokenExist(mAppContext)) {
            eLoginPlatform = ELoginPlatform.WX;
            infoManager = WxInfoManager.getInstance();
            readWxUserInfo(mAppContext);
            readWxTokenInfo(mAppContext);
        } else if (isQQOpenTokenExist(mAppContext)) {
            eLoginPlatform = ELoginPlatform.QQOpen;
            infoManager = QQOpenInfoManager.getInstance();
            readQQOpenUserInfo(mAppContext);
            readQQOpenTokenInfo(mAppContext);
        } else if (isQQTokenExist(mAppContext)) {
            eLoginPlatform = ELoginPlatform.QQ;
            infoManager = QQInfoManager.getInstance();
            readQQUserInfo(mAppContext);
            readQQTokenInfo(mAppContext);
        }

        CookieManager cookieManager = CookieManager.getInstance();
        // Below API level 21, CookieSyncManager must be created and synced; from 21 on,
        // CookieManager removes and flushes by itself. Both paths remove session cookies before
        // the new ones are set.
        if (Build.VERSION.SDK_INT < 21) {
            cookieManager.removeSessionCookie();
            CookieSyncManager.createInstance(mAppContext);
            CookieSyncManager.getInstance().sync();
        } else {
            cookieManager.removeSessionCookies(null);
            cookieManager.flush();
        }
        // Each setCookie call adds one name=value pair for mUserCenterURL. With no expiry
        // attribute these are session cookies, which the removal above clears on the next call.
        cookieManager.setAcceptCookie(true);
        cookieManager.setCookie(mUserCenterURL, "fromModelType" + "=" + eLoginPlatform.ordinal());
        cookieManager.setCookie(mUserCenterURL, "openid" + "=" + infoManager.openID);
        cookieManager.setCookie(mUserCenterURL, "accesstoken" + "=" + infoManager.accessToken);
        cookieManager.setCookie(mUserCenterURL, "appid" + "=" + infoManager.appId);
        cookieManager.setCookie(mUserCenterURL, "qbid" + "=" + infoManager.tvsID);
        cookieManager.setCookie(mUserCenterURL, "productid" + "="
                + (deviceManager == null ? "devid"
                : deviceManager.productId));
        cookieManager.setCookie(mUserCenterURL, "devid" + "="
                + (deviceManager == null ? "dsn"
                : deviceManager.dsn));
        cookieManager.setCookie(mUserCenterURL, "devoem" + "="
                + (deviceManager == null ? "GGMM"
                : deviceManager.deviceOEM));
        cookieManager.setCookie(mUserCenterURL, "devtype" + "="
                + (deviceManager == null ? "SPEAKER"
                : deviceManager.deviceType));
        // The from cookie takes one of two fixed values, depending on whether the app's package
        // name matches either of two listed names.
        if(mAppContext != null) {
            cookieManager.setCookie(mUserCenterURL, "from" + "=" +
                    ("com.tencent.ai.dobby".equals(mAppContext.getPackageName()) ||
                            "com.tencent.ai.dobbydemo".equals(mAppContext.getPackageName()) ? "dingdang" : "dm"));
        }
    }

    /**
     * Returns the GUID as string
     */
    @Override
    public String getGUIDStr(){
        // Fetches again when the cached string is empty, fails QRomWupDataBuilder validation, or a
        // refresh is flagged. getGUIDBytes updates mGuidStr as a side effect.
        if (StringUtil.isEmpty(mGuidStr) || !QRomWupDataBuilder.isGuidValidate(mGuidStr) || mIsGuidReFresh) {
            getGUIDBytes();
        }
        // If fetching failed, mGuidStr is empty and the hex form of DEFAULT_GUID_BYTES is returned
        // instead.
        return StringUtil.isEmpty(mGuidStr) ? QRomWupDataBuilder.byteToHexString(DEFAULT_GUID_BYTES) : mGuidStr;
    }

    /**
     * Returns the GUID as byte array
     */
    @Override
    public byte[] getGUIDBytes(){
        // Fetches when nothing is cached, when mGuidStr fails validation, or when a refresh is
        // flagged. The result is cast to byte[] because getDataFromRemote returns Object.
        if (mGuid == null || !QRomWupDataBuilder.isGuidValidate(mGuidStr) || mIsGuidReFresh) {
            mGuid = (byte[]) getDataFromRemote(WUP_DATA_TYPE_GUID);
        }

        // A successful fetch refreshes the hex cache and clears the flag, so later calls reuse
        // mGuid without another fetch.
        if (mGuid != null) {
            mGuidStr = QRomWupDataBuilder.byteToHexString(mGuid);
            mIsGuidReFresh = false;
            return mGuid;
        }

        // On failure the string cache is emptied and mGuid stays null, so the next call tries
        // again. Callers get the fallback bytes in the meantime.
        mGuidStr = "";
        return DEFAULT_GUID_BYTES;
    }

    /**
     * Wraps the superclass calls so that any exception becomes a null result after its stack trace
     * is printed. Callers must handle null, as getGUIDBytes does.
     */
    private Object getDataFromRemote(int type) {
        Object result = null;
        try {
            switch (type) {
                case WUP_DATA_TYPE_GUID:
                    result = super.getGUIDBytes();
                    break;

                case WUP_DATA_TYPE_QUA:
                    // String.getBytes() here uses the platform default charset.
                    result = super.getQua().getBytes();
                    break;

                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
