/*
 * Lists nearby Wi-Fi networks so the user can pick one, then hands the chosen ScanResult to
 * ApSettingsActivity. A broadcast receiver, registered in onStart and removed in onStop, waits for
 * scan results. onStart checks the location and Wi-Fi-state permissions, then either starts a scan
 * behind a progress dialog or asks for the permissions. When results arrive, refreshWifiList
 * filters them into mScanResultList and feeds the adapter, and item clicks index that same list.
 * The refresh button also needs a location provider turned on before it scans; otherwise it opens
 * the location settings screen.
 */
package com.sysalio.mobile.device.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.dialog.PermissionDialog;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.adapter.WifiListAdapter;
import com.sysalio.mobile.device.adapter.base.BaseListAdapter;

import java.util.ArrayList;
import java.util.List;

public class SelectWifiActivity extends NetworkBaseActivity implements View.OnClickListener {

    private RecyclerView rv_wifi_list;
    private WifiListAdapter wifiListAdapter;
    private WifiManager mWifiManager;

    /**
     * Holds the filtered results last given to the adapter, and item clicks look up their position
     * here. The list and the adapter stay in step because refreshWifiList sets both together.
     */
    private List<ScanResult> mScanResultList = new ArrayList<ScanResult>();

    private PermissionDialog mPermissionDialog;

    /**
     * onRequestPermissionsResult uses this request code to recognise its own permission request;
     * results with other codes go to the superclass.
     */
    private static final int PERMISSION_REQUEST_CODE = 0X1001;
    private static final String[] NEEDED_PERMISSIONS = new String[]{
            "android.permission.ACCESS_COARSE_LOCATION",
            "android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_WIFI_STATE"};

    /**
     * Fires when the system publishes new scan results. It closes the progress dialog shown when
     * the scan started and rebuilds the list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
                Logger.d("jing","scan results");
                closeProgressDialog();
                refreshWifiList();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_select_wifi);
        initView();
    }

    private void initView() {
        rv_wifi_list = (RecyclerView)findViewById(R.id.rv_wifi_list);
        rv_wifi_list.setLayoutManager(new LinearLayoutManager(this));

        wifiListAdapter = new WifiListAdapter();
        rv_wifi_list.setAdapter(wifiListAdapter);

        mWifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        // pos indexes mScanResultList, the list last passed to refreshItems. The chosen ScanResult
        // is sent under the WIFI extra.
        wifiListAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                Logger.d("jing","ssid="+mScanResultList.get(pos).toString());
                Intent intent = new Intent();
                intent.putExtra("WIFI",mScanResultList.get(pos));
                intent.setClass(getBaseContext(), ApSettingsActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Registering here and unregistering in onStop keeps the receiver active only while the
        // screen is visible. Each onStart registers it again.
        IntentFilter filter=new IntentFilter();
        filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
        registerReceiver(receiver,filter);
        // No scan starts without all three permissions. In that case the scan begins only after
        // onRequestPermissionsResult reports that every one was granted.
        if(checkPermission()){
            showProgressDialog();
            mWifiManager.startScan();
        }else{
            Logger.d("jing","44444444");
            requestPermission();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("jing","6666666");
    }

    @Override
    protected void onStop() {
        super.onStop();
        if(receiver!=null) {
            unregisterReceiver(receiver);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Unlike onStart, a rescan from this button also needs GPS or network location to be
            // on. If neither is on, the user is sent to the location settings and no scan starts.
            case R.id.btn_update_wifi:
                if (checkPermission()) {
                    if(isOPen(this)) {
                        mWifiManager.startScan();
                    }else{
                        openGPS(this);
                    }
                }else{
                    Logger.d("jing","55555555");
                    requestPermission();
                }
                break;
            // Opens ApSettingsActivity with no WIFI extra, for a network that is not in the scan
            // list.
            case R.id.tv_hide_wifi:
                Intent intent = new Intent();
                intent.setClass(getBaseContext(), ApSettingsActivity.class);
                startActivity(intent);
                break;
            default:break;
        }
    }

    /**
     * Rebuilds mScanResultList from the latest scan. It keeps only the first result for each
     * non-empty SSID and leaves out the SSID Alavening. For example, results with SSIDs A, empty,
     * A, B become A, B, in scan order. Because & evaluates all three tests, contains is also run
     * for empty SSIDs, but the outcome is the same.
     */
    private void refreshWifiList() {
        mScanResultList.clear();
        List<ScanResult> scanResults = mWifiManager.getScanResults();
        List<String> wifiList = new ArrayList<>();
        for (ScanResult scanResult : scanResults) {
            boolean result = !Util.isEmpty(scanResult.SSID) & !wifiList.contains(scanResult.SSID) & !"Alavening".equals(scanResult.SSID);
            if (result) {
                wifiList.add(scanResult.SSID);
                mScanResultList.add(scanResult);
            }
        }

        Logger.d("jing","results size="+scanResults.size());
        Logger.d("jing","wifiList size="+mScanResultList.size());


        wifiListAdapter.refreshItems(mScanResultList);
    }
    /**
     * Returns false as soon as one of NEEDED_PERMISSIONS is not granted, so a single missing
     * permission triggers a fresh request for all three.
     */
    private boolean checkPermission() {
        boolean permitted = true;
        for (String permission : NEEDED_PERMISSIONS) {
            // Check for permissions
            if (ActivityCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permitted = false;
                break;
            }
        }
        return permitted;
    }
    private void requestPermission() {
        Logger.d("jing","333333333");
        ActivityCompat.requestPermissions(this, NEEDED_PERMISSIONS, PERMISSION_REQUEST_CODE);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // An empty result array means the request was interrupted, so nothing is done and no
            // dialog appears.
            if (grantResults.length == 0) {
                return;
            }
            boolean granted = true;
            // granted stays true only if every entry is PERMISSION_GRANTED; the loop stops at the
            // first denial.
            for (int result : grantResults) {
                granted = (result == PackageManager.PERMISSION_GRANTED);
                if (!granted) {
                    break;
                }
            }
            if (granted) {
                mWifiManager.startScan();
            } else {
                // The dialog is built on the first denial and reused on later ones.
                if (mPermissionDialog == null) {
                    Logger.d("jing","111111111");
                    mPermissionDialog = new PermissionDialog(this,getResources().getString(R.string.permission_granted));
                }
                Logger.d("jing","2222222222");
                mPermissionDialog.show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    /**
     * Returns true when either the GPS or the network location provider is enabled, and false when
     * both are off.
     */
    public boolean   isOPen(final Context context){
        LocationManager locationManager = (LocationManager) context.getSystemService(LOCATION_SERVICE);
        boolean  gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (gps || network) {
            return true;
        }
        return false;
    }
    public void openGPS( Context context) {
        // Opens the system location settings screen so the user can turn location on.
        Intent GPSIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        context.startActivity(GPSIntent);
    }
}
