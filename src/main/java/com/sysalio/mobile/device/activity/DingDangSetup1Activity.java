/*
 * First setup step. It offers a Next button that opens the second setup screen, and a link that
 * opens the assistant app's download page through ACTION_VIEW. It also listens on the local
 * broadcast manager for the bind-succeeded action and closes itself when that action arrives, so a
 * later step can dismiss it. The back button is disabled, so the user cannot leave this step by
 * pressing back.
 */
package com.sysalio.mobile.device.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;

public class DingDangSetup1Activity extends BaseActivity {
    protected LocalBroadcastManager mLocalBroadcastManager;

    private Button mBtnNext;
    private TextView mTvDownloadApp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dingdang_setup_1);

        initView();
        setListener();
        initReceiver();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This removes the receiver that initReceiver registered; registration in onCreate and
        // removal here form a pair.
        mLocalBroadcastManager.unregisterReceiver(mNetworkSucceedReceiver);
    }

    private void initReceiver() {
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
        IntentFilter mFilter = new IntentFilter();
        // The sender must broadcast exactly this action string through LocalBroadcastManager, or
        // the receiver never fires.
        mFilter.addAction("com.sysalio.mobile.BIND_DEVICE_SUCCEED");
        mLocalBroadcastManager.registerReceiver(mNetworkSucceedReceiver, mFilter);
    }

    /**
     * The field initializer runs before onCreate, so the receiver already exists when initReceiver
     * registers it.
     */
    private BroadcastReceiver mNetworkSucceedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();//关闭当前设置页面
        }
    };

    private void initView() {
        mBtnNext = (Button) findViewById(R.id.btn_next);
        mTvDownloadApp = (TextView) findViewById(R.id.tv_download_app);
    }

    private void setListener() {
        mBtnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(DingDangSetup2Activity.class);
            }
        });

        mTvDownloadApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // ACTION_VIEW leaves it to the system to choose which app opens the link.
                intent.setData(Uri.parse("http://a.app.qq.com/o/simple.jsp?pkgname=com.tencent.ai.dobby"));
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        //禁用 back 按钮
    }
}
