/*
 * Signs the user in through LoginProxy, binds the main device to that account and then opens the
 * user center page provided by the login library. initData configures the proxy and reads the main
 * device serial from DeviceListManager, and gotoDefaultUserCenter then either verifies a saved
 * token or starts a login. The proxy reports back through onSuccess and onError. Result types 2
 * and 3 lead to bindDevice, and type 55 leads to go2UserCenter, which hands control to the
 * library's page and closes this activity. onActivityResult passes the QQ login result on to the
 * proxy.
 */
package com.sysalio.mobile.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.tencent.ai.tvs.AuthorizeListener;
import com.tencent.ai.tvs.BindingListener;
import com.tencent.ai.tvs.LoginProxy;
import com.tencent.ai.tvs.comm.CommOpInfo;
import com.tencent.ai.tvs.env.ELoginEnv;
import com.tencent.ai.tvs.env.ELoginPlatform;
import com.tencent.ai.tvs.env.EUserAttrType;
import com.tencent.ai.tvs.info.DeviceManager;
import com.tencent.ai.tvs.info.PushInfoManager;
import com.tencent.ai.tvs.info.QQOpenInfoManager;
import com.tencent.ai.tvs.info.WxInfoManager;
import com.tencent.ai.tvs.ui.UserCenterStateListener;

public class DingDangActiveActivity extends BaseActivity implements AuthorizeListener, BindingListener {
    private final static String TAG = "dingdang";
    private QQOpenInfoManager qqOpenInfoManager;
    private WxInfoManager wxInfoManager;
    private LoginProxy proxy;
    /**
     * bindDevice uses this platform; gotoDefaultUserCenter overwrites it with whichever platform
     * it picks.
     */
    private ELoginPlatform PLATFORM = ELoginPlatform.QQOpen;
    private ELoginEnv ENV = ELoginEnv.FORMAL;
    private static final String DEVOEM = "YOUR_DEVICE_OEM";//oem信息
    private static final String DEVTYPE = "SPEAKER";//设备类型
    private DeviceManager deviceManager;
    private static final String APPID_WX = "YOUR_WX_APP_ID";//申请到的企鹅开平微信APPID
    private static final String APPID_QQOPEN = "YOUR_QQ_APP_ID";//申请到的企鹅开平QQ APPID
    private static final String PRODUCT_ID = "YOUR_PRODUCT_ID";
    /**
     * This is read once in initData and sent with the token check, the login, the binding and the
     * user center request.
     */
    private String DSN;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
        gotoDefaultUserCenter();
    }

    private void initData() {
        proxy = LoginProxy.getInstance(APPID_WX, APPID_QQOPEN, this);
        wxInfoManager = (WxInfoManager) proxy.getInfoManager(ELoginPlatform.WX);
        qqOpenInfoManager = (QQOpenInfoManager) proxy.getInfoManager(ELoginPlatform.QQOpen);

        proxy.setLoginEnv(ENV);
        proxy.setUserCenterEnv(ENV);
        // This activity is registered as both the authorize listener and the binding listener, so
        // their results arrive in onSuccess, onError and onCancel below.
        proxy.setOwnActivity(this);
        proxy.setAuthorizeListener(this);
        proxy.setBindingListener(this);

        // onCreate runs initData before gotoDefaultUserCenter, so DSN is set before the first
        // request that sends it.
        DSN = DeviceListManager.getInstance().getMainDeviceSn();

    }

    /**
     * 跳转到个人中心
     */
    private void gotoDefaultUserCenter() {

        // The QQ token is checked first, so QQ wins when both platforms hold a token. A fresh
        // login starts only when neither platform has a token, and that login always uses WX.
        if (proxy.isTokenExist(ELoginPlatform.QQOpen, this)) {
            PLATFORM = ELoginPlatform.QQOpen;
            proxy.requestTokenVerify(ELoginPlatform.QQOpen, PRODUCT_ID, DSN);
        } else if (proxy.isTokenExist(ELoginPlatform.WX, this)) {
            PLATFORM = ELoginPlatform.WX;
            proxy.requestTokenVerify(ELoginPlatform.WX, PRODUCT_ID, PRODUCT_ID);
        } else {
            PLATFORM = ELoginPlatform.WX;
            proxy.requestLogin(PLATFORM, PRODUCT_ID, DSN, this);
        }
    }

    /**
     * 绑定设备
     */
    private void bindDevice() {
        // The push info and the device identity go out in one request; the device is identified by
        // PRODUCT_ID and the serial read in initData.
        PushInfoManager pushManager = PushInfoManager.getInstance();
        DeviceManager devManager = new DeviceManager();
        pushManager.idType = 5;
        pushManager.idExtra = "TVSSpeaker";
        devManager.productId = PRODUCT_ID;
        devManager.dsn = DSN;
        proxy.requestSetPushMapInfoEx(PLATFORM, pushManager, devManager);
    }

    @Override
    public void onSuccess(int type, CommOpInfo commOpInfo) {
        Logger.i(TAG, "onSuccess=" + type);
        switch (type) {
            // Types 2 and 3 both lead to the same binding request; type 55 then opens the user
            // center. Other types are only logged.
            case 2:
                bindDevice();
                break;
            case 3:
                bindDevice();
                break;
            case 55:
                go2UserCenter();
                break;
        }
    }

    @Override
    public void onError(int type, CommOpInfo commOpInfo) {
        Logger.i(TAG, "onError=" + type);
        // Errors are only logged: the activity stays open and nothing is retried.
        switch (type) {
            case 55:
                Logger.i(TAG, "Bind Error Ex");
                break;
            case 56:
                Logger.i(TAG, "Unbind Error");
                break;
            case 57:
                Logger.i(TAG, "Get BindDevices Error");
                break;
            case 58:
                Logger.i(TAG, "GetBindACCT Error");
                break;
            case 59:
                Logger.i(TAG, "Get Member Status Error");
                break;
            case 60:
                Logger.i(TAG, " Get Device Status Error");
                break;
        }
    }

    /**
     * Cancellations are ignored, and the activity stays open.
     */
    @Override
    public void onCancel(int type) {
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.i(TAG, "onActivityResult req code=" + requestCode);
        // Request code 11101 with RESULT_OK is handed to handleQQOpenIntent, and a result code of
        // 0 (RESULT_CANCELED) finishes the activity. Codes 1201 and 1202 go to the base class, and
        // any other code is dropped.
        if (requestCode == 11101) {
            if (Activity.RESULT_OK == resultCode) {
                proxy.handleQQOpenIntent(requestCode, resultCode, data);
            } else if (resultCode == 0) {
                finish();
            }
        } else if (requestCode == 1201 || requestCode == 1202) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * 进入个人中心
     */
    private void go2UserCenter() {
        deviceManager = new DeviceManager();
        deviceManager.productId = PRODUCT_ID;
        deviceManager.dsn = DSN;
        deviceManager.deviceOEM = DEVOEM;
        deviceManager.deviceType = DEVTYPE;

        // The listener only logs, so the user center's outcome does not change anything in this
        // activity.
        proxy.toUserCenter(EUserAttrType.HOMEPAGE, deviceManager, new UserCenterStateListener() {
            @Override
            public void onSuccess(ELoginPlatform platform, int type, CommOpInfo info) {
                switch (type) {
                    case 0:
                        Logger.i(TAG, "UserCenter onSuccess - LOGIN_TYPE");
                        break;
                    case 1:
                        Logger.i(TAG, "UserCenter onSuccess - LOGIN_TYPE");
                        break;
                }
            }

            @Override
            public void onError(int type, CommOpInfo info) {
                switch (type) {
                    case 0:
                        Logger.i(TAG, "UserCenter onError");
                        break;
                }
            }

            @Override
            public void onCancel(int type, CommOpInfo info) {
                Logger.i(TAG, "UserCenter onCancel");
            }
        });

        // The activity finishes right after the hand-off, so this screen does not stay behind the
        // user center.
        finish();
    }


}
