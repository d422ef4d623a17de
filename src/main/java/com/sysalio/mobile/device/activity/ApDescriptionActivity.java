/*
 * Walks the user through joining the device's access point before Wi-Fi setup continues. An
 * instructional video plays, and the Next button checks whether the phone is already on Wi-Fi with
 * a fixed access-point SSID; if so, ApSettingsActivity opens with the ssid and password extras
 * passed through unchanged. Otherwise it turns Wi-Fi on, or starts a scan, asks for both location
 * permissions if they are missing, and adds and enables an open network for that SSID. A receiver
 * registered in onCreate retries the connection on each scan-results broadcast while mAwaitingScan
 * is set. The permission callback restarts the flow once both permissions are granted.
 */
package com.sysalio.mobile.device.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.VideoView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.dialog.ApNetworkDialog;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.login.activity.LoginActivity;

import java.util.ArrayList;
import java.util.List;

public class ApDescriptionActivity extends NetworkBaseActivity implements View.OnClickListener {

    private String TAG = "jing";
    private LinearLayout btn_back;
    private Button btn_next;
    private Button btn_sign_out;
    private ImageView iv_play;
    /**
     * Both come from the launching intent and are only forwarded to ApSettingsActivity in nextAp;
     * either is null if the extra was absent.
     */
    private String password;
    private String ssid;
    private VideoView videoView;
    /**
     * Replaced by the list from getScanResults in connectWifi, so the clear call only ever empties
     * the list left by the previous scan.
     */
    private List<ScanResult> mScanResultList = new ArrayList<>();
    private boolean mHasPermission;
    /**
     * Set when startWifiSettings starts a scan and cleared by connect2AccessPoint or
     * requestPermission; while it is true, every scan-results broadcast calls connectWifi again.
     */
    private boolean mAwaitingScan;
    private WifiManager mWifiManager;
    private ApNetworkDialog mApNetworkDialog;
    private NetworkReceiver mNetworkReceiver;
    /**
     * checkPermission requires every entry, so scan results are read only when both location
     * permissions are granted.
     */
    private static final String[] NEEDED_PERMISSIONS = { Manifest.permission.ACCESS_COARSE_LOCATION,Manifest.permission.ACCESS_FINE_LOCATION};
    /**
     * Matched in onRequestPermissionsResult, which hands any other code to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 0x1001;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_ap_description);

        ssid = getIntent().getStringExtra("ssid");
        password = getIntent().getStringExtra("password");
        initView();
        // Registered once here and unregistered in onDestroy, so scan broadcasts are also handled
        // while the activity is paused.
        initNetworkReceiver();
    }

    private void initView() {
        btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(this);

        btn_sign_out = findViewById(R.id.btn_sign_out);
        btn_back = findViewById(R.id.btn_back);
        iv_play = findViewById(R.id.iv_player);
        iv_play.setOnClickListener(this);
        videoView = findViewById(R.id.videoview);
        // Playback starts as soon as the video is ready, and the play icon is hidden so it does
        // not cover the running video.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.d(TAG, "onPrepared()");
                videoView.start();
                iv_play.setVisibility(View.INVISIBLE);
            }
        });
        // Shows the play icon again after the clip ends; tapping it calls videoView.resume to
        // replay.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.d(TAG, "onCompletion()");
                stopPlaybackVideo();
                iv_play.setVisibility(View.VISIBLE);
            }
        });

        // Returning true reports the error as handled, so VideoView shows no error dialog of its
        // own.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.d(TAG, "onError()");
                stopPlaybackVideo();

                return true;
            }
        });

        // The clip is addressed by an android.resource URI built from the package name; if parsing
        // or setVideoURI throws, the exception is only logged and the view has no source.
        try {
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/2131230720");
            videoView.setVideoURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Catches any exception, so calls from completion, error and onDestroy cannot throw out of
     * those callbacks.
     */
    private void stopPlaybackVideo() {
        try {
            videoView.stopPlayback();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        Logger.d(TAG, "onResume()");
        super.onResume();
        if (!videoView.isPlaying()) {
            videoView.resume();
        }
        // Runs on every resume, so the back and sign-out buttons follow the current device list
        // and mWifiManager is set before any click can reach startWifiSettings.
        initData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoView.canPause()) {
            videoView.pause();
        }
    }

    @Override
    protected void onStop() {
        Logger.d(TAG, "onStop()");
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaybackVideo();
        // Pairs with the registration in initNetworkReceiver.
        unregisterReceiver(mNetworkReceiver);
    }

    private void initData() {
        // With at least one device in the list the user can go back; with none, signing out is the
        // only exit. Exactly one of the two buttons is visible.
        if (DeviceListManager.getInstance().getDeviceList().size() > 0) {
            btn_back.setVisibility(View.VISIBLE);
            btn_sign_out.setVisibility(View.INVISIBLE);
        } else {
            btn_sign_out.setVisibility(View.VISIBLE);
            btn_back.setVisibility(View.INVISIBLE);
        }
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

    }

    private void initNetworkReceiver() {
        mNetworkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(mNetworkReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                nextAp();
                break;

            case R.id.btn_back:
                // Sent on the base class's local broadcast manager, so only receivers inside this
                // app get it.
                Intent loginIntent = new Intent("com.sysalio.mobile.BIND_DEVICE_SUCCEED");
                mLocalBroadcastManager.sendBroadcast(loginIntent);
                break;
            case R.id.btn_sign_out:
                signOut();
                break;
            case R.id.tv_wifi_flashing:
                // Created lazily and shared with gotoSettingWifi, so both paths show the same
                // dialog instance.
                if (mApNetworkDialog == null) {
                    mApNetworkDialog = new ApNetworkDialog(this);
                }
                mApNetworkDialog.show();
                break;
            case R.id.iv_player:
                videoView.resume();
                break;
            default:
                break;
        }
    }

    private void nextAp() {
        // Already on the access point: go to the next step. Otherwise try to join it from here.
        if (isConnected_alad_Wifi()) {
            Intent intent = new Intent();
            intent.setClass(this, ApSettingsActivity.class);
            intent.putExtra("ssid", ssid);
            intent.putExtra("password", password);
            startActivity(intent);
        } else {
            startWifiSettings();
        }
    }

    /**
     * True only when the Wi-Fi network is connected and its SSID, once unquoted, equals the fixed
     * access-point name; any other network gives false.
     */
    private boolean isConnected_alad_Wifi() {
        boolean flag = false;
        Context context = getApplicationContext();
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        Logger.d(TAG, "isConnected =" + info.isConnected());
        if (info.isConnected()) {
            WifiManager wifiManager = (WifiManager) context.getSystemService(WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String deviceSSID = wifiInfo.getSSID();
                //remove quotation marks
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    // From API 17 getSSID wraps readable names in double quotes; the regex strips
                    // one leading and one trailing quote, turning "\"ABC\"" into "ABC".
                    if (deviceSSID.startsWith("\"") && deviceSSID.endsWith("\"")) {
                        deviceSSID = deviceSSID.replaceAll("^\"|\"$", "");
                    }
                }
                if (deviceSSID != null && deviceSSID.equals("Alavening")) {
                    flag = true;
                }
            }
        }

        return flag;
    }

    /**
     * Clears the cache first, then finishes every activity in the application's list, so the login
     * screen starts with nothing behind it.
     */
    private void signOut() {
        Util.clearCache();
        for (Activity activity : SysalioApplication.activityList) {
            activity.finish();
        }
        startActivity(LoginActivity.class);
    }

    private void startWifiSettings() {
        showProgressDialog();
        // When Wi-Fi is off it is only switched on: no scan starts and mAwaitingScan stays false,
        // so the flow continues on the next Next tap.
        if (mWifiManager.isWifiEnabled()) {
            Logger.d(TAG, "startScan");
            mAwaitingScan = true;
            mWifiManager.startScan();
            // Reads whatever results the system already has. If the access point is not among
            // them, mAwaitingScan stays true and the receiver retries when the new scan completes.
            connectWifi();
        } else {
            Logger.d(TAG, "setWifiEnabled");
            mWifiManager.setWifiEnabled(true);
        }
    }

    /**
     * Without permission this only requests it, and onRequestPermissionsResult restarts the flow.
     * With permission it joins the first scan result whose SSID matches.
     */
    private void connectWifi() {
        Logger.d(TAG, "connectWifi");
        mHasPermission = checkPermission();
        if (!mHasPermission) {
            requestPermission();
        } else {
            Logger.d(TAG,"111111111");
            if (mWifiManager.isWifiEnabled()) {
                mScanResultList.clear();
                Logger.d(TAG,"2222222");
                mScanResultList = mWifiManager.getScanResults();
                Logger.d(TAG,"3333333 ="+mScanResultList.size());
                for (ScanResult result : mScanResultList) {
                    String ssid = result.SSID;
                    Logger.d(TAG, "ssid=" + ssid + " capabilities=" + result.capabilities);
                    // ScanResult.SSID is unquoted, so it is compared directly; the loop stops at
                    // the first match.
                    if (ssid.equals("Alavening")) {
                        connect2AccessPoint(result);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Clears mAwaitingScan first so later scan broadcasts do not add the network again. Any saved
     * entry for the SSID is removed and a fresh open entry added. enableNetwork with true also
     * disables the other saved networks so the phone tries this one.
     */
    private void connect2AccessPoint(ScanResult result) {
        Logger.i(TAG, "connect2AccessPoint...");
        mAwaitingScan = false;
        List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
        WifiConfiguration configuration = getSavedWifiConfig(result.SSID, existingConfigs);
        if (configuration != null) {
            Logger.i(TAG, "configuration is not null networkid=" + configuration.networkId);
            mWifiManager.removeNetwork(configuration.networkId);
        }
        configuration = createWifiConfig(result.SSID, "");
        int networkid = mWifiManager.addNetwork(configuration);
        Logger.i(TAG, "networkid=" + networkid);
        mWifiManager.enableNetwork(networkid, true);
    }

    /**
     * WifiConfiguration.SSID holds the name in quotes, so the scan SSID is wrapped before
     * comparing; returns the first match, or null if none.
     */
    public WifiConfiguration getSavedWifiConfig(String SSID, List<WifiConfiguration> existingConfigs) {
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    /**
     * Builds an open-network entry: key management is NONE and the SSID is wrapped in quotes as
     * WifiConfiguration expects.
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

    public void disconnectWifi() {
        int netId = getCurrentNetworkId();
        mWifiManager.disableNetwork(netId);
    }

    /**
     * Returns 0 before initData has set mWifiManager; otherwise returns the connection's network
     * id.
     */
    public int getCurrentNetworkId() {
        return mWifiManager == null ? 0 : mWifiManager.getConnectionInfo().getNetworkId();
    }

    private boolean checkPermission() {
        for (String permission : NEEDED_PERMISSIONS) {
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                // Stops at the first permission that is not granted.
                return false;
            }
        }
        return true;
    }

    private void requestPermission() {
        // Clears the flag so a scan result arriving while the system dialog is up does not call
        // connectWifi again.
        mAwaitingScan = false;
        ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS, PERMISSION_REQUEST_CODE);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty grantResults array means the request was interrupted, so nothing starts.
            if (grantResults.length == 0) {
                return;
            }
            // Any single denial counts as a refusal of the whole request.
            boolean hasAllPermission = true;
            for (int grantResult : grantResults) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    hasAllPermission = false;
                    break;
                }
            }
            if (hasAllPermission) {
                Logger.d(TAG,"555555");
                mHasPermission = true;
                // Restarts from startWifiSettings, so a new scan runs now that the results can be
                // read.
                startWifiSettings();
            } else {
                Logger.d(TAG,"666666");
                mHasPermission = false;
                 Toast.makeText(this,"Need More Permission",Toast.LENGTH_LONG).show();
                // On refusal the same help dialog as the flashing-light entry is shown.
                gotoSettingWifi();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }

    }

    private void gotoSettingWifi(){
        if (mApNetworkDialog == null) {
            mApNetworkDialog = new ApNetworkDialog(this);
        }
        mApNetworkDialog.show();
    }

    /**
     * Not static, so it can read mAwaitingScan and call connectWifi on this activity.
     */
    public class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Scan-results broadcasts after a scan started by startWifiSettings trigger connection
            // attempts until the access point is joined; network state changes are only logged.
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                Logger.d(TAG, "scan results");
                if (mAwaitingScan) {
                    connectWifi();
                }
            } else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
                Parcelable parcelableExtra = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if (null != parcelableExtra) {
                    NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
                    NetworkInfo.State state = networkInfo.getState();
                    boolean isConnected = state == NetworkInfo.State.CONNECTED;
                    Logger.i(TAG, "isConnected:" + isConnected);
                }
            }
        }
    }

}
