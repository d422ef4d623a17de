/*
 * Scans for Wi-Fi networks and, when a scan finds the access point whose SSID equals the fixed
 * name in refreshWifiList, connects to it as an open network. Each resume with Wi-Fi enabled
 * starts a scan. The receiver registered in onCreate hears scan results and calls refreshWifiList,
 * which logs every result and connects on the first match. Connecting removes any saved
 * configuration for that SSID, adds a fresh password-less one and enables it. isConnecting is set
 * on the first attempt and never cleared, so later scans on this screen do not reconnect.
 */
package com.sysalio.mobile.common.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class TestConnectWifiActivity extends BaseActivity {

    private static final String TAG ="sysalio";

    private WifiManager mWifiManager;
    /**
     * Guards connect2AccessPoint so only the first match triggers a connection.
     */
    boolean isConnecting;
    private List<ScanResult> scanResults = new ArrayList<>();

    /**
     * Handles scan results by refreshing the list; for network state changes it only logs a
     * disconnect or the SSID now connected.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Logger.i(TAG,"action="+action);
            if (action.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                refreshWifiList();
            }else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
                NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                if(info.getState().equals(NetworkInfo.State.DISCONNECTED)){
                    Logger.i(TAG,"wifi disconnect...");
                }else if(info.getState().equals(NetworkInfo.State.CONNECTED)){
                    WifiInfo wifiInfo =  mWifiManager.getConnectionInfo();
                    Logger.i(TAG,"wifi has connected to ..."+wifiInfo.getSSID());
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test_connect_wifi);
        mWifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        Logger.i(TAG,"statu="+mWifiManager.getWifiState());
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        // Registered in onCreate and unregistered in onDestroy, so scans that finish while the
        // screen is paused are still handled.
        registerReceiver(receiver, filter);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // With Wi-Fi off the user only gets a toast and no scan starts; the next resume checks
        // again.
        if(!mWifiManager.isWifiEnabled()){
            showToast("请先打开WiFi");
            return;
        }
        startSearchWifi();
    }

    private void startSearchWifi(){
        mWifiManager.startScan();
    }

    //打印扫描结果
    private void refreshWifiList() {
        scanResults.clear();
        scanResults = mWifiManager.getScanResults();
        Logger.i(TAG,"refreshWifiList size="+scanResults.size());
        for (ScanResult scanResult : scanResults) {
            String ssid = scanResult.SSID;
            Logger.i(TAG,"ssid="+ssid+" ===========  capabilities="+scanResult.capabilities);
            if(ssid.equals("Alavening")){
                connect2AccessPoint(scanResult);
                break;
            }
        }
    }

    /**
     * Removing the saved entry first makes the newly added open configuration the one that gets
     * enabled. The true argument to enableNetwork disables the other configured networks so this
     * one is chosen.
     */
    private void connect2AccessPoint(ScanResult scanResult) {
        Logger.i(TAG,"connect2AccessPoint...");
        if(!isConnecting){
            isConnecting = true;
            List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
            WifiConfiguration configuration = getSavedWifiConfig(scanResult.SSID, configs);
            if (configuration != null) {
                Logger.i(TAG,"configuration is not null networkid="+configuration.networkId);
                mWifiManager.removeNetwork(configuration.networkId);
            }
            configuration = createWifiConfig(scanResult.SSID,"");
            int networkid = mWifiManager.addNetwork(configuration);
            Logger.i(TAG,"networkid="+networkid);
            mWifiManager.enableNetwork(networkid,true);
        }

    }

    /**
     * The SSID is wrapped in double quotes, the form WifiConfiguration uses for plain-text names;
     * for example Home becomes "Home". Only KeyMgmt.NONE is allowed, which describes an open
     * network.
     */
    private WifiConfiguration createWifiConfig(String SSID,String password) {
        WifiConfiguration config = new WifiConfiguration();
        config.allowedAuthAlgorithms.clear();
        config.allowedGroupCiphers.clear();
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedProtocols.clear();
        config.SSID = "\"" + SSID + "\"";

        //加密方式
        //无密码模式
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return config;
    }

    //查询已保存的连接记录中是否存在要连接的Wifi
    //如果存在则返回保存的连接，没有则返回null
    public WifiConfiguration getSavedWifiConfig(String SSID, List<WifiConfiguration> existingConfigs) {
        // Compares against the quoted form produced by createWifiConfig and returns the first
        // match.
        for (WifiConfiguration existingConfig : existingConfigs) {
            if (existingConfig.SSID.equals("\"" + SSID + "\"")) {
                return existingConfig;
            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
    }
}
