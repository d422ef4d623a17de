// Stand-in (stubs/): QQ Connect sign-in, written from this project's callers; not the vendor's
// library. login asks the QQ app (request code 11101); the QQ app answers RESULT_OK with the extra
// "key_response", the JSON login answer (openid, access_token, expires_in), which
// onActivityResultData hands to the listener. The session is kept in SharedPreferences
// "token_info_file" under the app id. shareToQQ hands a share to the QQ app.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.OPEN_LOGIN";
    public static final int REQUEST_LOGIN = 11101;
    public static final String ACTION_SHARE = "com.tencent.mobileqq.action.SHARE";
    private static final String SESSION_PREFS = "token_info_file";

    private final Context mContext;
    private final QQToken mToken;

    private Tencent(String appId, Context context) {
        mContext = context.getApplicationContext();
        mToken = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public QQToken getQQToken() {
        return mToken;
    }

    /** Opens the QQ app's login; without a QQ app the listener hears an error and -1 is returned. */
    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
                .putExtra("client_id", mToken.getAppId()).putExtra("scope", scope);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return -1;
        }
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    /** Hands a share (QQShare keys) to the QQ app; without a QQ app the listener hears an error. */
    public void shareToQQ(Activity activity, android.os.Bundle params, IUiListener listener) {
        Intent intent = new Intent(ACTION_SHARE).setPackage(QQ_PACKAGE)
                .putExtra("client_id", mToken.getAppId()).putExtras(params);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            listener.onError(new UiError(-1, "QQ is not installed", null));
            return;
        }
        activity.startActivity(intent);
    }

    /** Hands the QQ app's answer to listener; false when requestCode is not the login's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return true;
        }
        String response = data == null ? null : data.getStringExtra("key_response");
        try {
            JSONObject answer = new JSONObject(response == null ? "" : response);
            if (answer.optInt("ret", 0) != 0) {
                listener.onError(new UiError(answer.optInt("ret"), answer.optString("msg"), response));
            } else {
                listener.onComplete(answer);
            }
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "unreadable answer", response));
        }
        return true;
    }

    public void setOpenId(String openId) {
        mToken.setOpenId(openId);
        save();
    }

    /** expiresIn: seconds from now, as a string. */
    public void setAccessToken(String token, String expiresIn) {
        long seconds;
        try {
            seconds = Long.parseLong(expiresIn);
        } catch (NumberFormatException e) {
            seconds = 0;
        }
        mToken.setAccessToken(token, System.currentTimeMillis() + seconds * 1000);
        save();
    }

    /** Whether a stored, unexpired session exists for appId. */
    public boolean checkSessionValid(String appId) {
        JSONObject session = loadSession(appId);
        return session != null && session.optString("access_token").length() > 0
                && session.optString("openid").length() > 0 && session.optLong("expires_in") > 0;
    }

    /** The stored session: openid, access_token, expires_in (seconds left); null when none. */
    public JSONObject loadSession(String appId) {
        String stored = prefs().getString(appId, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject saved = new JSONObject(stored);
            long left = (saved.optLong("expires_at") - System.currentTimeMillis()) / 1000;
            return new JSONObject().put("openid", saved.optString("openid"))
                    .put("access_token", saved.optString("access_token")).put("expires_in", String.valueOf(Math.max(left, 0)));
        } catch (JSONException e) {
            return null;
        }
    }

    /** Puts a session from loadSession into this instance. */
    public void initSessionCache(JSONObject session) {
        if (session == null) {
            return;
        }
        mToken.setOpenId(session.optString("openid"));
        setAccessToken(session.optString("access_token"), session.optString("expires_in"));
    }

    public void logout(Context context) {
        mToken.setOpenId("");
        mToken.setAccessToken("", 0);
        prefs().edit().remove(mToken.getAppId()).commit();
    }

    private void save() {
        try {
            JSONObject saved = new JSONObject().put("openid", mToken.getOpenId())
                    .put("access_token", mToken.getAccessToken()).put("expires_at", mToken.getExpiresAt());
            prefs().edit().putString(mToken.getAppId(), saved.toString()).commit();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private SharedPreferences prefs() {
        return mContext.getSharedPreferences(SESSION_PREFS, Context.MODE_PRIVATE);
    }
}
