/*
 * Joins the phone to the open Wi-Fi access point whose SSID is "Alavening", then hands the device
 * network step to a presenter. On creation it reads the ssid and password extras, turns Wi-Fi on
 * if needed and starts a scan. Once both location permissions are held, it looks for that access
 * point in the scan results and adds an open network configuration for it. A broadcast receiver
 * for network state changes posts a delayed handler message, and the handler relabels the button
 * by whether the current Wi-Fi is that access point. The button either starts the presenter or
 * opens the system Wi-Fi settings, and the presenter answers through sendSuccess or sendfailed.
 */
package com.sysalio.mobile.device.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.device.dialog.ApNetworkDialog;
import com.sysalio.mobile.device.presenter.ConnectionDevicePresenter;
import com.sysalio.mobile.device.view.IConnectionDeviceView;

import java.util.ArrayList;
import java.util.List;

public class ConnectionDeviceActivity extends NetworkBaseActivity implements View.OnClickListener, IConnectionDeviceView {

    /**
     * Used both as the permission request code and as the handler message code that triggers a
     * button label refresh.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x1001;
    /**
     * checkPermission needs every entry granted, and requestPermission asks for all of them at
     * once.
     */
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * Written by connectWifi and by the permission callback with the latest result of the
     * permission check.
     */
    private boolean mHasPermission;
    private Button btn_next;
    /**
     * The ssid and password extras are not used for the access point connection; they are served
     * to the presenter through getSsid/getPassword and forwarded to ApActivity on success.
     */
    private String ssid;
    private String password;
    private ApNetworkDialog mApNetworkDialog;
    private ConnectionDevicePresenter mConnectionDevicePresenter;
    private NetworkReceiver mNetworkReceiver;

    private WifiManager mWifiManager;
    /**
     * Replaced by the list that getScanResults returns in connectWifi, so this initial empty list
     * only matters before the first read.
     */
    private List<ScanResult> mScanResultList = new ArrayList<>();

    /**
     * Label refresh. "已连接设备，下一步" (device connected, next) is shown when the phone is on the access
     * point, otherwise "去设置" (go to settings). This matches the two branches of next().
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == PERMISSION_REQUEST_CODE) {
                if (isConnected_Alavening_Wifi()) {
                    btn_next.setText("已连接设备，下一步");
                } else {
                    btn_next.setText("去设置");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_connection);
        initView();

        initNetworkReceiver();
        // Sets the initial label without waiting for a network broadcast; btn_next already exists
        // because initView ran above.
        handler.sendEmptyMessage(PERMISSION_REQUEST_CODE);
    }


    private void initView() {
        btn_next = (Button) findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        ssid = getIntent().getStringExtra("ssid");
        password = getIntent().getStringExtra("password");
        mConnectionDevicePresenter = new ConnectionDevicePresenter(this);

        mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        // The connection attempt starts from initView, so it runs on every onCreate.
        connectionAlavening();
    }

    private void initNetworkReceiver() {
        mNetworkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered in onCreate and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(mNetworkReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mNetworkReceiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                next();
                break;
            case R.id.tv_wifi_flashing:
                Intent intent = new Intent();
                intent.setClass(this, NetworkDescriptionActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Uses the same SSID check as the label, so the click does what the button text says.
     */
    private void next() {
        if (isConnected_Alavening_Wifi()) {
            showProgressDialog();
            mConnectionDevicePresenter.startNetwork();
        } else {
            // This action string is the value of Settings.ACTION_WIFI_SETTINGS.
            Intent wifiSettingsIntent = new Intent("android.settings.WIFI_SETTINGS");
            startActivity(wifiSettingsIntent);
        }
    }

    /**
     * Returns true only if the Wi-Fi network is connected and its SSID, with surrounding quotes
     * removed, equals "Alavening". Every other case returns false, including a null WifiInfo.
     */
    private boolean isConnected_Alavening_Wifi() {
        boolean result = false;
        Context context = getApplicationContext();
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Logger.d("jing", "isConnected =" + networkInfo.isConnected());
        if (networkInfo.isConnected()) {
            WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifi.getConnectionInfo();
            if (wifiInfo != null) {
                String deviceSSID = wifiInfo.getSSID();
                // From API 17 getSSID wraps UTF-8 names in double quotes. For example
                // "\"Alavening\"" becomes "Alavening", because the regex strips one leading and
                // one trailing quote.
                if (Build.VERSION.SDK_INT >= 17) {
                    if (deviceSSID.startsWith("\"") && deviceSSID.endsWith("\"")) {
                        deviceSSID = deviceSSID.replaceAll("^\"|\"$", "");
                    }
                }
                if (deviceSSID != null && deviceSSID.equals("Alavening")) {
                    result = true;
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * startScan only starts a scan, so connectWifi reads whatever results the system holds at that
     * moment.
     */
    private void connectionAlavening() {
        if (!mWifiManager.isWifiEnabled()) {
            Logger.d("jing", "setWifiEnabled");
            mWifiManager.setWifiEnabled(true);
        }

        mWifiManager.startScan();
        connectWifi();
    }

    private void connectWifi() {
        Logger.d("jing", "connectWifi");
        // If a permission is missing, the request is sent instead. Once all are granted,
        // onRequestPermissionsResult calls connectionAlavening again, which restarts the scan and
        // the search.
        mHasPermission = checkPermission();
        if (mHasPermission) {
            Logger.d("jing", "111111111");
            if (mWifiManager.isWifiEnabled()) {
                mScanResultList.clear();
                Logger.d("jing", "2222222");
                //获取周围可用的APs（AP是接入点Access Points 缩写）
                mScanResultList = mWifiManager.getScanResults();

                Logger.d("jing", "3333333 =" + mScanResultList.size());
                //接入点
                for (ScanResult result : mScanResultList) {
                    // ScanResult.SSID is unquoted, so it is compared directly. The first match
                    // wins and the loop returns.
                    if (result.SSID.equals("Alavening")) {
                        connect2AccessPoint(result);
                        return;
                    }
                }
            }
            Logger.d("jing", "4444444");
        } else {
            requestPermission();
        }
    }

    /**
     * Any saved configuration for the SSID is removed and a fresh open one is added, so old
     * settings for that name do not apply. enableNetwork with true asks the system to connect to
     * it and disable the other networks.
     */
    private void connect2AccessPoint(ScanResult scanResult) {
        Logger.i("jing", "connect2AccessPoint...");
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        WifiConfiguration configuration = getSavedWifiConfig(scanResult.SSID, configs);
        if (configuration != null) {
            Logger.i("jing", "configuration is not null networkid=" + configuration.networkId);

            mWifiManager.removeNetwork(configuration.networkId);
        }

        // Builds an open network configuration, passing an empty password.
        configuration = createWifiConfig(scanResult.SSID, "");
        int networkid = mWifiManager.addNetwork(configuration);
        Logger.i("jing", "networkid=" + networkid);
        // addNetwork returns -1 on failure; 0 is a valid network id
        if (networkid != -1) {
            boolean isOK = mWifiManager.enableNetwork(networkid, true);
            Logger.i("jing", "isOK=" + isOK);
        }
    }


    /**
     * Saved configurations hold the SSID in double quotes, so the scan SSID is wrapped before
     * comparing. Returns the first match, or null if none.
     */
    public WifiConfiguration getSavedWifiConfig(String SSID, List<WifiConfiguration> existingConfigs) {

        WifiConfiguration existingConfig = null;
        for (WifiConfiguration config : existingConfigs) {
            if (config.SSID.equals("\"" + SSID + "\"")) {
                existingConfig = config;
                break;
            }
        }
        return existingConfig;
    }

    /**
     * Describes an open network: every security bit set is cleared and only KeyMgmt.NONE is set.
     * The SSID is quoted, as WifiConfiguration expects for plain names.
     */
    private WifiConfiguration createWifiConfig(String SSID, String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = "\"" + SSID + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);

        return config;
    }

    /**
     * Returns false at the first permission not granted, and true only when all are granted.
     */
    private boolean checkPermission() {
        boolean hasPermission = false;
        for (String per : NEEDED_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(ConnectionDeviceActivity.this, per) != PackageManager.PERMISSION_GRANTED) {
                return hasPermission;
            }
        }
        hasPermission = true;
        return hasPermission;
    }

    private void requestPermission() {
        ActivityCompat.requestPermissions(ConnectionDeviceActivity.this, NEEDED_PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result means the request was interrupted with no answer, so nothing
            // changes.
            if (grantResults.length == 0) {
                return;
            }
            boolean hasAllPermission = true;
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermission = false;
                    break;
                }
            }
            if (hasAllPermission) {
                Logger.d("jing", "555555");
                mHasPermission = true;
                // With all permissions granted, the whole enable, scan and connect sequence runs
                // again.
                connectionAlavening();
            } else {
                Logger.d("jing", "666666");
                mHasPermission = false;
                Toast.makeText(this, "Need More Permission", Toast.LENGTH_LONG).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * The presenter reports the device MAC. The MAC is forwarded with ssid and password to
     * ApActivity, and the progress dialog opened in next() is then closed.
     */
    @Override
    public void sendSuccess(String mac) {
        Intent intent = new Intent();
        intent.setClass(ConnectionDeviceActivity.this, ApActivity.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        intent.putExtra("mac", mac);
        startActivity(intent);
        closeProgressDialog();
    }

    @Override
    public void sendfailed() {
        showToast("发送失败");
        closeProgressDialog();
    }

    @Override
    public String getSsid() {
        return ssid;
    }

    @Override
    public String getPassword() {
        return password;
    }

    private void gotoSettingWifi() {
        closeProgressDialog();
    }

    /**
     * Only the connection state is logged. Any network state change schedules one label refresh a
     * second later, and removeMessages collapses bursts: broadcasts at 0 ms and 300 ms give a
     * single refresh at 1300 ms.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (parcelableExtra != null) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    Logger.i("jing", "isConnected:" + isConnected);
                    handler.removeMessages(PERMISSION_REQUEST_CODE);
                    handler.sendEmptyMessageDelayed(PERMISSION_REQUEST_CODE, 1000);
                }
            }

        }
    }
}
