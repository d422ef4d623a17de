package com.sysalio.mobile.device.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.home.activity.MainActivity;

/**
 * Shown when a device has been set up and bound. Done (or back) closes the setup screens and
 * opens the home grid.
 */
public class SucceedActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_succeed);
        setHeaderTitle(getString(R.string.ui_network_succeed_title));
        findViewById(R.id.btn_done).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        toMain();
    }

    @Override
    public void onBackPressed() {
        toMain();
    }

    private void toMain() {
        // Every open screen, including a home grid from before the setup, is closed so the new
        // device list is loaded fresh.
        for (Activity activity : SysalioApplication.activityList) {
            activity.finish();
        }
        startActivity(MainActivity.class);
    }
}
