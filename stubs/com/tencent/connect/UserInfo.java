// Stand-in (stubs/): QQ Connect's profile call, written from this project's callers; not the
// vendor's library. QQ's server is the in-process OpenPlatform; the answer is posted to the main thread.
package com.tencent.connect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

import qrom.component.wup.server.OpenPlatform;

public class UserInfo {
    private final QQToken mToken;

    public UserInfo(Context context, QQToken token) {
        mToken = token;
    }

    /** Answers nickname, figureurl_qq_2 and gender ("男", "女" or "") of the token's user. */
    public void getUserInfo(final IUiListener listener) {
        final OpenPlatform.User user = OpenPlatform.get().qqUser(mToken.getAppId(), mToken.getOpenId(), mToken.getAccessToken());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (user == null) {
                    listener.onError(new UiError(100030, "token invalid", null));
                    return;
                }
                try {
                    listener.onComplete(new JSONObject().put("ret", 0).put("nickname", user.nickName)
                            .put("figureurl_qq_2", user.headImgUrl)
                            .put("gender", user.sex == 1 ? "男" : user.sex == 2 ? "女" : ""));
                } catch (JSONException e) {
                    listener.onError(new UiError(-4, e.getMessage(), null));
                }
            }
        });
    }
}
