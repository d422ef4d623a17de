package com.tencent.ai.tvs;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.ai.tvs.account.DevRelationRequest;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.d.DevAccount;
import com.tencent.ai.tvs.d.DevItem;
import com.tencent.ai.tvs.d.DevRelationAddRequest;
import com.tencent.ai.tvs.d.DevRelationMember;
import com.tencent.ai.tvs.e.DevRelationManager;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.DeviceManager;
import com.tencent.ai.tvs.info.LoginInfoManager;
import com.tencent.ai.tvs.info.PushInfoManager;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.UserInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.qrcodesdk.AuthConfig;
import com.tencent.ai.tvs.qrcodesdk.QRAuthInfo;
import com.tencent.ai.tvs.zxing.common.QRStateManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The QR screens' entry to the login SDK: sign-in through LoginProxy (WUP), and the QR service
 * (code states, device bindings and relations, WeChat QR signatures) over HTTP at the address of
 * the setting {@link #SERVER_PROPERTY}. Answers reach the listeners on the main thread, with this
 * SDK version's types: AuthorizeListener 8 (account login or refresh) and 12 (QR signature);
 * BindingListener 55 (binding), 61 (state set), 62 (state read), 63 (relation changed) and
 * 66 (relations read). A request that gets no answer reports its error with a null CommOpInfo.
 */
public class LoginManager {
    private static final String TAG = "LoginManager";

    /**
     * Java system property with the QR service's address; when unset, the app backend's
     * ("sysalio.backend"), else http://127.0.0.1:18080/. The host names the QR codes carry
     * (qr.example, qrlogin.example, qrservice.example) are served there.
     */
    public static final String SERVER_PROPERTY = "tvs.qrserver";

    public static final int LOGIN_TYPE = 8;
    public static final int AUTH_QRSIG_TYPE = 12;
    public static final int BINDING_TYPE = 55;
    public static final int UPDATE_STATE_TYPE = 61;
    public static final int QUERY_STATE_TYPE = 62;
    public static final int UPDATE_RELATION_TYPE = 63;
    public static final int QUERY_RELATION_TYPE = 66;

    private static LoginManager mInstance = null;

    private final String mWxAppId;
    private final LoginProxy mProxy;
    private AuthorizeListener mAuthorizeListener;
    private BindingListener mBindingListener;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mSender = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "tvs-qr");
            t.setDaemon(true);
            return t;
        }
    });

    /** Hands the account answers of LoginProxy (manageAcct, type 9) on as this version's type 8. */
    private final AuthorizeListener mLoginListener = new AuthorizeListener() {
        @Override
        public void onSuccess(int type, CommOpInfo info) {
            if (type == MANAGEACCT_TYPE && mAuthorizeListener != null) {
                mAuthorizeListener.onSuccess(LOGIN_TYPE, info);
            }
        }

        @Override
        public void onError(int type, CommOpInfo info) {
            if (type == MANAGEACCT_TYPE && mAuthorizeListener != null) {
                mAuthorizeListener.onError(LOGIN_TYPE, info);
            }
        }

        @Override
        public void onCancel(int type) {
        }
    };

    private LoginManager(String wxAppId, String qqAppId, Context context) {
        mWxAppId = wxAppId;
        mProxy = LoginProxy.getInstance(wxAppId, qqAppId, context);
    }

    /** The arguments count on the first call only, as with LoginProxy. */
    public static synchronized LoginManager getInstance(String wxAppId, String qqAppId, Context context) {
        if (mInstance == null) {
            mInstance = new LoginManager(wxAppId, qqAppId, context);
        }
        return mInstance;
    }

    /** Picks up the login environment last chosen. */
    public void init() {
        mProxy.initNetEnv();
    }

    public void setAuthorizeListener(AuthorizeListener listener) {
        mAuthorizeListener = listener;
        mProxy.setAuthorizeListener(listener == null ? null : mLoginListener);
    }

    public void setBindingListener(BindingListener listener) {
        mBindingListener = listener;
    }

    /** The platform's login state (WxInfoManager for WX). */
    public LoginInfoManager getPlatformManager(ELoginPlatform platform) {
        return mProxy.getInfoManager(platform);
    }

    public void readUserInfo(Context context, ELoginPlatform platform) {
        mProxy.readUserInfo(context, platform);
    }

    /** operType "LOGIN" with a WeChat auth code, or "REFRESH" with the refresh token; answers 8. */
    public void loginWithAuthCode(ELoginPlatform platform, DeviceManager device, String operType, String param) {
        mProxy.manageAcct(platform, device, operType, param);
    }

    /**
     * Asks the QR service to sign the WeChat QR sign-in (AuthConfig's values) for this app; the
     * signature is kept in QRAuthInfo. Answers 12.
     */
    public void requestAuthQrSig() {
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("appId", mWxAppId);
        p.put("noncestr", AuthConfig.DEV_SERVER_URL);
        p.put("timestamp", AuthConfig.QR_RANDOM);
        send(false, AUTH_QRSIG_TYPE, "qrcode/sdkSignature", p, new Answer() {
            @Override
            public void read(JSONObject data) {
                QRAuthInfo.getInstance().authQrSig = data.optString("signature");
            }
        });
    }

    /** The code state under key ("binding", "dev_relationship"); for "binding" also who scanned it. Answers 62. */
    public void queryBinding(DevRelationRequest request, final String key) {
        Map<String, String> p = device(request);
        if (p == null) {
            refuse(true, QUERY_STATE_TYPE);
            return;
        }
        p.put("key", key);
        send(true, QUERY_STATE_TYPE, "qrcode/state", p, new Answer() {
            @Override
            public void read(JSONObject data) {
                QRStateManager.getInstance().queryStateMap.put(key, data.optInt("state"));
                if ("binding".equals(key)) {
                    takeScanner(data.optJSONObject("account"));
                }
            }
        });
    }

    /** Sets the code state under key (1 shown, 2 scanned, 3 refused, 4 confirmed). Answers 61. */
    public void updateBinding(DevRelationRequest request, final String key, final int state) {
        Map<String, String> p = device(request);
        if (p == null) {
            refuse(true, UPDATE_STATE_TYPE);
            return;
        }
        p.put("key", key);
        p.put("state", String.valueOf(state));
        p.put("extraInfo", request.extraInfo);
        send(true, UPDATE_STATE_TYPE, "qrcode/setState", p, new Answer() {
            @Override
            public void read(JSONObject data) {
                QRStateManager.getInstance().stateMap.put(key, state);
            }
        });
    }

    /** The relation screen's name for updateBinding. */
    public void sendDevRelationRequest(DevRelationRequest request, String key, int state) {
        updateBinding(request, key, state);
    }

    /**
     * Binds the device to the platform's account (request opType 1) or lets it go (2), as the
     * account that scanned its code; the code's state becomes 2 or 3. Answers 55.
     */
    public void bind(ELoginPlatform platform, PushInfoManager pushInfo, DevRelationRequest request) {
        Map<String, String> p = device(request);
        if (p == null) {
            refuse(true, BINDING_TYPE);
            return;
        }
        p.put("opType", String.valueOf(request.opType));
        account(p, platform);
        if (pushInfo != null) {
            p.put("idType", String.valueOf(pushInfo.idType));
            p.put("idExtra", pushInfo.idExtra);
        }
        send(true, BINDING_TYPE, "qrcode/bind", p, null);
    }

    /** Lets the device go from the platform's account, pending or bound. Answers 55. */
    public void unbind(ELoginPlatform platform, PushInfoManager pushInfo, DevRelationRequest request) {
        Map<String, String> p = device(request);
        if (p == null) {
            refuse(true, BINDING_TYPE);
            return;
        }
        account(p, platform);
        send(true, BINDING_TYPE, "qrcode/unbind", p, null);
    }

    /**
     * The platform account's devices (type 2, request null), or the one device of the request
     * with the members waiting to join it (type 1), into DevRelationManager. Answers 66.
     */
    public void queryDevRelation(ELoginPlatform platform, DevRelationRequest request, int type) {
        Map<String, String> p = request == null ? new LinkedHashMap<String, String>() : device(request);
        if (p == null) {
            refuse(true, QUERY_RELATION_TYPE);
            return;
        }
        p.put("type", String.valueOf(type));
        account(p, platform);
        send(true, QUERY_RELATION_TYPE, "qrcode/relations", p, new Answer() {
            @Override
            public void read(JSONObject data) {
                DevRelationManager.getInstance().devRelationItems.clear();
                JSONArray items = data.optJSONArray("items");
                for (int i = 0; items != null && i < items.length(); i++) {
                    DevRelationManager.getInstance().devRelationItems.add(devItem(items.optJSONObject(i)));
                }
            }
        });
    }

    /** The scanning account asks to join the device of its sharing code (state 1) or takes it back (2). Answers 63. */
    public void updateDevRelation(ELoginPlatform platform, DevRelationAddRequest request, int type) {
        Map<String, String> p = relation(request, type);
        account(p, platform);
        send(true, UPDATE_RELATION_TYPE, "qrcode/relation", p, null);
    }

    /** The device's admin (request.account) lets the member join (state 0) or refuses it (2). Answers 63. */
    public void updateDevRelation(DevRelationMember member, DevRelationAddRequest request, int type) {
        Map<String, String> p = relation(request, type);
        if (request.account != null) {
            p.put("platform", "WechatOpenId".equals(request.account.acctType) ? "0" : "1");
            p.put("appId", request.account.appId);
            p.put("openId", request.account.acctId);
        }
        if (member != null) {
            p.put("memberAppId", member.appId);
            p.put("memberId", member.acctId);
        }
        send(true, UPDATE_RELATION_TYPE, "qrcode/relation", p, null);
    }

    /** The QR service's address for a path, or for a scanned code's address (its path and query). */
    public static String serverUrl(String pathOrUrl) {
        String base = System.getProperty(SERVER_PROPERTY, "").trim();
        if (base.length() == 0) {
            base = System.getProperty("sysalio.backend", "http://127.0.0.1:18080/").trim();
        }
        if (!base.endsWith("/")) {
            base += "/";
        }
        String path = pathOrUrl.replaceFirst("^[a-zA-Z]+://[^/]*/", "");
        return base + path;
    }

    // ---------------------------------------------------------------- requests

    private interface Answer {
        void read(JSONObject data) throws JSONException;
    }

    private static Map<String, String> device(DevRelationRequest request) {
        if (request == null) {
            return null;
        }
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("productID", request.productId);
        p.put("dsn", request.dsn);
        return p;
    }

    private static Map<String, String> relation(DevRelationAddRequest request, int type) {
        Map<String, String> p = new LinkedHashMap<String, String>();
        p.put("productID", request.device.productId);
        p.put("dsn", request.device.dsn);
        p.put("deviceName", request.device.deviceName);
        p.put("state", String.valueOf(request.state));
        p.put("type", String.valueOf(type));
        if (request.account != null) {
            p.put("adminAcctType", request.account.acctType);
            p.put("adminAcctAppId", request.account.appId);
            p.put("adminAcctId", request.account.acctId);
        }
        return p;
    }

    /** The signed-in account of the platform: 0 WX, 1 QQOpen. */
    private static void account(Map<String, String> p, ELoginPlatform platform) {
        LoginInfoManager info = platform == ELoginPlatform.WX ? WxInfoManager.getInstance()
                : platform == ELoginPlatform.QQOpen ? QQOpenInfoManager.getInstance() : null;
        if (info == null) {
            return;
        }
        p.put("platform", String.valueOf(platform.ordinal()));
        p.put("appId", info.appId);
        p.put("openId", info.openID);
        p.put("nickName", UserInfoManager.getInstance().nickName);
        p.put("headImgUrl", UserInfoManager.getInstance().headImgUrl);
    }

    /** Who scanned the code becomes the current account (idType -1 when nobody has). */
    private static void takeScanner(JSONObject account) {
        UserInfoManager user = UserInfoManager.getInstance();
        if (account == null) {
            user.idType = -1;
            return;
        }
        int platform = account.optInt("platform");
        LoginInfoManager info = platform == 0 ? WxInfoManager.getInstance() : QQOpenInfoManager.getInstance();
        info.appId = account.optString("appId");
        info.openID = account.optString("openId");
        user.idType = platform;
        user.nickName = account.optString("nickName");
        user.headImgUrl = account.optString("headImgUrl");
    }

    private static DevItem devItem(JSONObject o) {
        DevItem item = new DevItem();
        JSONObject account = o.optJSONObject("account");
        if (account != null) {
            item.relation.account = new DevAccount();
            item.relation.account.acctType = account.optString("acctType");
            item.relation.account.appId = account.optString("appId");
            item.relation.account.acctId = account.optString("acctId");
        }
        JSONObject device = o.optJSONObject("device");
        if (device != null) {
            item.relation.device.productId = device.optString("productID");
            item.relation.device.dsn = device.optString("dsn");
            item.relation.device.deviceName = device.optString("deviceName");
        }
        item.relation.state = o.optInt("state");
        JSONArray members = o.optJSONArray("members");
        for (int i = 0; members != null && i < members.length(); i++) {
            JSONObject m = members.optJSONObject(i);
            DevRelationMember member = new DevRelationMember();
            member.acctType = m.optString("acctType");
            member.appId = m.optString("appId");
            member.acctId = m.optString("acctId");
            member.nickName = m.optString("nickName");
            member.headImgUrl = m.optString("headImgUrl");
            item.members.add(member);
        }
        return item;
    }

    private void refuse(final boolean binding, final int type) {
        final CommOpInfo info = new CommOpInfo();
        info.retCode = -1;
        info.errMsg = "no device given";
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                report(binding, type, false, info);
            }
        });
    }

    /**
     * POSTs the form to the QR service; its answer is {"code", "msg", ...}: code 0 is success,
     * any other is the error's retCode.
     */
    private void send(final boolean binding, final int type, final String path, final Map<String, String> params,
                      final Answer answer) {
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                CommOpInfo info = null;
                boolean ok = false;
                JSONObject data = null;
                try {
                    data = new JSONObject(post(serverUrl(path), params));
                    info = new CommOpInfo();
                    info.retCode = data.optInt("code", -1);
                    info.errMsg = data.optString("msg");
                    ok = info.retCode == 0;
                } catch (IOException e) {
                    Log.w(TAG, path + " got no answer: " + e);
                } catch (JSONException e) {
                    Log.w(TAG, path + " answered no JSON: " + e);
                }
                final CommOpInfo result = info;
                final boolean success = ok;
                final JSONObject body = data;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        boolean done = success;
                        if (done && answer != null) {
                            try {
                                answer.read(body);
                            } catch (JSONException e) {
                                done = false;
                            }
                        }
                        report(binding, type, done, result);
                    }
                });
            }
        });
    }

    private void report(boolean binding, int type, boolean success, CommOpInfo info) {
        if (binding) {
            if (mBindingListener != null) {
                if (success) {
                    mBindingListener.onSuccess(type, info);
                } else {
                    mBindingListener.onError(type, info);
                }
            }
        } else if (mAuthorizeListener != null) {
            if (success) {
                mAuthorizeListener.onSuccess(type, info);
            } else {
                mAuthorizeListener.onError(type, info);
            }
        }
    }

    private static String post(String url, Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() == null) {
                continue;
            }
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(e.getValue(), "UTF-8"));
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(form.toString().getBytes("UTF-8"));
            out.close();
            return read(conn);
        } finally {
            conn.disconnect();
        }
    }

    /** The body of an answer; an HTTP error is an IOException with the error body as its message. */
    public static String read(HttpURLConnection conn) throws IOException {
        int status = conn.getResponseCode();
        InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                body.write(buf, 0, n);
            }
            in.close();
        }
        String text = body.toString("UTF-8");
        if (status >= 400) {
            throw new IOException("HTTP " + status + ": " + text);
        }
        return text;
    }
}
