package com.sysalio.mobile.home.helper;

import android.content.Context;

import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.device.bean.DeviceBean;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.info.DeviceManager;
import com.tencent.ai.tvs.info.PushInfoManager;

/**
 * Binds the signed-in QQ account to a speaker, so the speaker plays the account's QQ Music: the
 * same push-map request the assistant activation sends (DingDangActiveActivity), on QQ Open.
 */
public class QQMusicHelper {
    private static final String TAG = "QQMusicHelper";
    private static final String PRODUCT_ID = "YOUR_PRODUCT_ID";
    private static QQMusicHelper sInstance;
    private final LoginProxy proxy;

    private QQMusicHelper(Context context) {
        proxy = LoginProxy.getInstance("YOUR_WX_APP_ID", "YOUR_QQ_APP_ID", context);
    }

    public static synchronized QQMusicHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new QQMusicHelper(context.getApplicationContext());
        }
        return sInstance;
    }

    /** No device (null) binds nothing. */
    public void bindDevice(DeviceBean device) {
        if (device == null) {
            Logger.i(TAG, "bindDevice: no device");
            return;
        }
        PushInfoManager pushManager = PushInfoManager.getInstance();
        pushManager.idType = 5;
        pushManager.idExtra = "TVSSpeaker";
        DeviceManager devManager = new DeviceManager();
        devManager.productId = PRODUCT_ID;
        devManager.dsn = device.getMac();
        proxy.requestSetPushMapInfoEx(ELoginPlatform.QQOpen, pushManager, devManager);
    }
}
