package com.tencent.ai.tvs.reflect;

import android.content.Context;

import com.tencent.ai.tvs.LoginWupManager;

import qrom.component.wup.QRomWupDataBuilder;

/**
 * The phone's GUID as the login server knows it (qbGuid in the requests): the GUID the WUP
 * component gave this install. Until the component has one, LoginWupManager answers with its
 * all-zero default, which is not a valid GUID.
 */
public class QBGuidUtil {
    private static QBGuidUtil mInstance = null;

    private final Context mAppContext;

    private QBGuidUtil(Context context) {
        mAppContext = context.getApplicationContext();
    }

    public static synchronized QBGuidUtil getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new QBGuidUtil(context);
        }
        return mInstance;
    }

    public String getQBGuid() {
        return LoginWupManager.getInstance(mAppContext).getGUIDStr();
    }

    public boolean isQBGuidValid() {
        return QRomWupDataBuilder.isGuidValidate(getQBGuid());
    }
}
