/*
 * Shows the network setup guide with a blinking Wi-Fi icon and indicator light. onResume starts a
 * handler message chain that toggles both views every 800 ms, and also picks back or sign-out from
 * the shared device list. onPause cancels the chain. Sign-out clears the cache, finishes tracked
 * activities and opens login.
 */
package com.sysalio.mobile.device.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.dialog.NetworkDialog;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.login.activity.LoginActivity;

/**
 * 类描述：网络使用说明
 */
public class NetworkDescriptionActivity1 extends NetworkBaseActivity implements
        View.OnClickListener {


    private ImageView iv_icon_wifi;
    private ImageView iv_light;
    private Button btn_sign_out;
    private LinearLayout lay_back;
    private NetworkDialog mNetworkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_description1);
        initView();
    }

    private void initView() {
        iv_icon_wifi = (ImageView) findViewById(R.id.iv_icon_wifi);
        btn_sign_out = (Button) findViewById(R.id.btn_sign_out);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        iv_light = (ImageView) findViewById(R.id.iv_light);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The first toggle fires 800 ms after resume. Each handled message posts the next one, so
        // the chain runs until onPause removes it.
        handler.sendEmptyMessageDelayed(0x1001, 800);
        initData();
    }

    /**
     * A non-empty device list shows the back row. With zero devices, sign-out is shown instead.
     */
    private void initData() {
        if (DeviceListManager.getInstance().getDeviceList().size() > 0) {
            lay_back.setVisibility(View.VISIBLE);
            btn_sign_out.setVisibility(View.INVISIBLE);
        } else {
            btn_sign_out.setVisibility(View.VISIBLE);
            lay_back.setVisibility(View.INVISIBLE);
        }
    }

    // 每 800ms 切换一次 Wi-Fi 图标和指示灯的显示，形成闪烁效果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0x1001) {
                // isShown() on the Wi-Fi icon serves as the toggle state. When the icon is visible
                // both views are hidden, and otherwise both are shown, so the light follows the
                // icon.
                if (iv_icon_wifi.isShown()) {
                    iv_icon_wifi.setVisibility(View.INVISIBLE);
                    iv_light.setVisibility(View.INVISIBLE);
                } else {
                    iv_icon_wifi.setVisibility(View.VISIBLE);
                    iv_light.setVisibility(View.VISIBLE);
                }
                handler.sendEmptyMessageDelayed(0x1001, 800);
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
        // Removing the pending message ends the chain. The icon is then forced visible so it is
        // not left hidden mid-blink while paused.
        handler.removeMessages(0x1001);
        iv_icon_wifi.setVisibility(View.VISIBLE);
    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                startActivity(WifiSettingActivity.class);
                break;
            case R.id.btn_sign_out:
                signOut();
                break;
            case R.id.tv_wifi_flashing:
                if (mNetworkDialog == null) {
                    mNetworkDialog = new NetworkDialog(this);
                }
                mNetworkDialog.show();
                break;
        }
    }

    /**
     * Clears cached data, finishes every activity in the application's list, then opens the login
     * screen.
     */
    private void signOut() {
        Util.clearCache();
        for (Activity activity : SysalioApplication.activityList) {
            activity.finish();
        }
        startActivity(LoginActivity.class);
    }
}
