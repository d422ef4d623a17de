/*
 * Closes the screen when a local broadcast with the bind-succeeded action arrives, and subclasses
 * inherit this. onCreate registers the receiver before a subclass sets its content. onDestroy
 * unregisters it, so the receiver is active for the same span as the activity.
 */
package com.sysalio.mobile.device.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.sysalio.mobile.common.activity.BaseActivity;

public class NetworkBaseActivity extends BaseActivity {
    /**
     * 广播：设备绑定成功
     */
    protected LocalBroadcastManager mLocalBroadcastManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initReceiver();
    }

    private void initReceiver() {

        // The manager is kept in a protected field so that onDestroy unregisters from the same
        // instance it registered with.
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.sysalio.mobile.BIND_DEVICE_SUCCEED");
        mLocalBroadcastManager.registerReceiver(mNetworkSucceedReceiver, mFilter);
    }


    /**
     * 配网成功广播
     */
    private BroadcastReceiver mNetworkSucceedReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            //配网成功结束本页面
            finish();
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This relies on initReceiver having run in onCreate. Unregistering keeps the broadcast
        // from calling finish() on an activity that is already destroyed.
        mLocalBroadcastManager.unregisterReceiver(mNetworkSucceedReceiver);
    }
}
