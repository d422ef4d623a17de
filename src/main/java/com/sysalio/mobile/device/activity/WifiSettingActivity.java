/*
 * Shows the Wi-Fi network the phone is connected to, lets the user type its password, and starts
 * ConnectionDeviceActivity with the SSID and password as extras. On each onResume, and two seconds
 * after the last network state broadcast, initWiFiSsid reads the current SSID and enables or
 * disables the next button, and is24GHz records the band in wifiIs24GHz. onClick then checks these
 * fields and the password in a fixed order before continuing. Empty passwords and 5 GHz networks
 * go through confirmation dialogs first. Passwords that go forward are cached per SSID with
 * Util.saveCache and put back into the field when that SSID is shown again.
 */
package com.sysalio.mobile.device.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.dialog.DescriptionDialog;
import com.sysalio.mobile.device.dialog.PasswordDialog;

public class WifiSettingActivity extends NetworkBaseActivity implements View.OnClickListener {

    private EditText edt_password;
    private TextView txt_wifi_name;
    private TextView txt_wifi_support_tip;
    private Button btn_next;
    /**
     * Set by initWiFiSsid and read by onClick and both dialog listeners. It is not cleared when
     * the connection drops, so it keeps the last SSID that was read.
     */
    private String ssid = null;
    /**
     * Starts true and is changed only by is24GHz on Lollipop or later, so older devices keep the
     * value true.
     */
    private boolean wifiIs24GHz = true;
    private PasswordDialog passwordDialog;
    private DescriptionDialog descriptionDialog;
    private NetworkReceiver mNetworkReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_wifi_setting);
        initView();
        initNetworkReceiver();
    }

    private void initView() {
        edt_password = (EditText) findViewById(R.id.edt_password);
        txt_wifi_name = (TextView) findViewById(R.id.txt_wifi_name);
        txt_wifi_support_tip = (TextView) findViewById(R.id.txt_wifi_support_tip);
        btn_next = (Button) findViewById(R.id.btn_next);
        txt_wifi_name.setOnClickListener(this);
        btn_next.setOnClickListener(this);
    }

    /**
     * Registered once here and unregistered in onDestroy, so state changes are heard even while
     * the screen is in the background.
     */
    private void initNetworkReceiver(){
        mNetworkReceiver = new NetworkReceiver();
        IntentFilter filterNetwork = new IntentFilter();
        filterNetwork.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
       //  注册BroadcastReceiver。
        registerReceiver(mNetworkReceiver, filterNetwork);
    }

    @Override
    protected void onResume() {
        super.onResume();
        initWiFiSsid();
        is24GHz();
    }
    private void initWiFiSsid() {
        Context context = getApplicationContext();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Logger.d("jing","isConnected ="+(networkInfo.isConnected()));
        // Every path that finds no usable connection disables the next button and shows the
        // please-connect text in red instead of an SSID.
        if (networkInfo.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);

            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                ssid = wifiInfo.getSSID();
                // From API 17, getSSID wraps names in double quotes. The regex strips one leading
                // and one trailing quote, so "HomeNet" in quotes becomes HomeNet.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1
                        && ssid.startsWith("\"") && ssid.endsWith("\"")) {
                    ssid = ssid.replaceAll("^\"|\"$", "");
                }
                // The SSID Alavening is treated like no connection: the button is disabled and the
                // please-connect text is shown.
                if ("Alavening".equals(ssid)) {
                    nextOnClickUnEnable();
                    txt_wifi_name.setTextColor(getResources().getColor(R.color.red));
                    txt_wifi_name.setText(getString(R.string.device_please_connect_wifi));
                } else {
                    txt_wifi_name.setTextColor(getResources().getColor(R.color.gray));
                    txt_wifi_name.setText(ssid);
                    // Fills in the password cached for this SSID by an earlier next click, or
                    // clears the field when none is cached.
                    edt_password.setText(Util.getCache(ssid) == null ? "" : Util.getCache(ssid));
                    nextOnClickEnable();
                }
            } else {
                nextOnClickUnEnable();
                txt_wifi_name.setTextColor(getResources().getColor(R.color.red));
                txt_wifi_name.setText(getString(R.string.device_please_connect_wifi));
            }
        } else {
            nextOnClickUnEnable();
            txt_wifi_name.setTextColor(getResources().getColor(R.color.red));
            txt_wifi_name.setText(getString(R.string.device_please_connect_wifi));
        }
    }

    /**
     * The button is turned on and off by attaching or removing its click listener and swapping the
     * background, not with setEnabled. A disabled button simply has no listener.
     */
    private void nextOnClickEnable() {
        btn_next.setOnClickListener(this);
        btn_next.setBackgroundResource(R.drawable.bg_blue_button);
    }

    private void nextOnClickUnEnable() {
        btn_next.setOnClickListener(null);
        btn_next.setBackgroundResource(R.drawable.bg_gray_button);
    }


    /**
     * 判断WIFI 2.4GHz or 5GHz
     */
    private void is24GHz() {
        WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);

        WifiInfo connectionInfo = wifiManager.getConnectionInfo();
        // WifiInfo.getFrequency exists only from Lollipop, so older devices skip the band check
        // and wifiIs24GHz keeps its current value.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            txt_wifi_support_tip.setVisibility(View.VISIBLE);
        } else {
            // For example, 2437 MHz gives true and 5180 MHz gives false.
            int frequency = connectionInfo.getFrequency();
            if (is24GHz(frequency)) {
                wifiIs24GHz = true;
                txt_wifi_support_tip.setVisibility(View.VISIBLE);
            } else {
                wifiIs24GHz = false;
                txt_wifi_support_tip.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Both bounds are exclusive, so exactly 2400 or 2500 returns false.
     */
    public boolean is24GHz(int freq) {
        //2.4GHz frequencies lie between 2400 and 2500 MHz
        return freq > 2400 && freq < 2500;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_next) {
            String password = edt_password.getText().toString();
            // The checks run in this order: no SSID, empty password on 2.4 GHz, password shorter
            // than 8 characters, 2.4 GHz, and otherwise the 5 GHz dialog. An empty password on 5
            // GHz therefore passes the first three checks and reaches the 5 GHz dialog.
            if (ssid == null) {
                showToast(getString(R.string.device_please_connection_wifi));
            }
            else if (wifiIs24GHz & Util.isEmpty(password)) {
                showNoPassword();
            }else if (!Util.isEmpty(password) & password.length() < 8) {
                showToast(getString(R.string.device_wifi_password_error));
            }else if(wifiIs24GHz){
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), ConnectionDeviceActivity.class);
                intent.putExtra("ssid", ssid);
                intent.putExtra("password", password);
                startActivity(intent);
                // The password is cached only on this path and the 5 GHz confirm path, after the
                // next activity has been started.
                Util.saveCache(ssid,password);
            }else{
                showIs5GHz();
            }
        } else if (v.getId() == R.id.txt_wifi_name) {
            startWifiSettings();
        }
    }

    /**
     * Continuing without a password sends the literal NONE as the password extra and caches
     * nothing. The dialog and its listener are created once, and the listener reads ssid at click
     * time, so it uses the current value.
     */
    private void showNoPassword() {
        if (passwordDialog == null) {
            passwordDialog = new PasswordDialog(this);
            passwordDialog.setListener(new PasswordDialog.NoPasswordListener() {
                @Override
                public void onClick() {
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), ConnectionDeviceActivity.class);
                    intent.putExtra("ssid", ssid);
                    intent.putExtra("password", "NONE");
                    startActivity(intent);
                }
            });
        }
        passwordDialog.show();
    }

    /**
     * Confirming the 5 GHz dialog continues anyway. It reads the password field again at click
     * time and caches it, like the 2.4 GHz path.
     */
    private void showIs5GHz() {
        if (descriptionDialog == null) {
            descriptionDialog = new DescriptionDialog(this);
            descriptionDialog.setListener(new DescriptionDialog.OKListener() {
                @Override
                public void onClick() {
                    String password = edt_password.getText().toString();
                    Intent intent = new Intent();
                    intent.setClass(getApplicationContext(), ConnectionDeviceActivity.class);
                    intent.putExtra("ssid", ssid);
                    intent.putExtra("password", password);
                    startActivity(intent);
                    Util.saveCache(ssid,password);
                }
            });
        }
        descriptionDialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销BroadcastReceiver。
        unregisterReceiver(mNetworkReceiver);
    }

    private void startWifiSettings() {
        Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
        startActivity(wifiSettingsIntent);
    }

    /**
     * Reruns the SSID and band checks when the delayed message from NetworkReceiver arrives; other
     * message codes are ignored.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==0x1001){
                initWiFiSsid();
                is24GHz();
            }
        }
    };

    public class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                   Logger.i("jing","isConnected:"+isConnected);

                    // Removing pending messages before posting a new one means a burst of state
                    // changes leads to a single refresh, 2000 ms after the last change. The
                    // refresh happens whether the new state is connected or not.
                    handler.removeMessages(0x1001);
                    handler.sendEmptyMessageDelayed(0x1001,2000);
                }
            }
        }
    }


}
