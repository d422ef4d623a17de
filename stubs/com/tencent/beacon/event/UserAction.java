// Stand-in (stubs/): the analytics service (com.tencent.beacon). Events are kept in memory for
// this run; while uploading is on, each event is taken at once and the upload listener hears of it.
// The device id it hands out (QIMEI) is made here, once per run.
package com.tencent.beacon.event;

import android.content.Context;
import android.util.Log;

import com.tencent.beacon.upload.UploadHandleListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class UserAction {
    private static final String TAG = "UserAction";
    private static final List<String> sEvents = new ArrayList<>();
    private static UploadHandleListener sListener;
    private static String sQimei;
    private static String sAppKey;
    private static String sChannel;
    private static boolean sUpload = true;
    private static boolean sLog;
    private static int sRequests;

    public static synchronized boolean initUserAction(Context context, boolean isUploadProcess, long initDelay,
            UploadHandleListener listener) {
        sListener = listener;
        if (sQimei == null) {
            sQimei = UUID.randomUUID().toString().replace("-", "");
        }
        return true;
    }

    public static void setLogAble(boolean isLogAble, boolean isDetail) {
        sLog = isLogAble;
    }

    public static synchronized void setAppKey(Context context, String appKey) {
        sAppKey = appKey;
    }

    public static synchronized void setChannelID(String channel) {
        sChannel = channel;
    }

    public static synchronized void setUploadMode(boolean upload) {
        sUpload = upload;
    }

    public static synchronized String getQIMEI() {
        return sQimei;
    }

    /** Records one event; false if the service was not started. */
    public static boolean onUserAction(String eventName, boolean isSucceed, long elapse, long size,
            Map<String, String> params, boolean isRealTime, boolean isImmediatelyUpload) {
        UploadHandleListener listener;
        int request;
        synchronized (UserAction.class) {
            if (sQimei == null) {
                return false;
            }
            String event = eventName + " " + params + " (app " + sAppKey + ", channel " + sChannel + ")";
            sEvents.add(event);
            if (sLog) {
                Log.d(TAG, event);
            }
            if (!sUpload) {
                return true;
            }
            listener = sListener;
            request = ++sRequests;
            sEvents.clear();
        }
        if (listener != null) {
            listener.onUploadEnd(request, request, 1, 0, true, null);
        }
        return true;
    }

    public static synchronized void onAppExited() {
        sListener = null;
    }
}
