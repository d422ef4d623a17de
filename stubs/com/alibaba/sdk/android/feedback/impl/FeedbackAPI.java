// Stand-in (stubs/): the customer-feedback service. Feedback is kept in memory for this run;
// no support staff answers, so there are no replies and nothing is unread.
package com.alibaba.sdk.android.feedback.impl;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.sdk.android.feedback.util.IUnreadCountCallback;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class FeedbackAPI {
    private static final String TAG = "FeedbackAPI";
    private static Context sContext;
    private static String sAppKey;
    private static JSONObject sAppExtInfo;
    /**
     * Messages the user sent, oldest first.
     */
    static final List<String> sSent = new ArrayList<>();

    public static void init(Application application, String appKey, String appSecret) {
        sContext = application.getApplicationContext();
        sAppKey = appKey;
    }

    // The look of the feedback screen is fixed in this stand-in.
    public static void setBackIcon(int resId) {
    }

    public static void setHistoryTextSize(float size) {
    }

    public static void setTranslucent(boolean translucent) {
    }

    public static void setAppExtInfo(JSONObject extInfo) {
        sAppExtInfo = extInfo;
    }

    public static void getFeedbackUnreadCount(IUnreadCountCallback callback) {
        if (sContext == null) {
            callback.onError(-1, "FeedbackAPI.init was not called");
            return;
        }
        // Nobody answers feedback here, so no reply is ever unread.
        callback.onSuccess(0);
    }

    public static void openFeedbackActivity() {
        if (sContext == null) {
            Log.e(TAG, "FeedbackAPI.init was not called");
            return;
        }
        Intent intent = new Intent(sContext, FeedbackActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sContext.startActivity(intent);
    }

    static void send(String text) {
        sSent.add(text);
        Log.i(TAG, "feedback for " + sAppKey + ": " + text + " ext=" + sAppExtInfo);
    }
}
