/*
 * Start-up screen that lets BootPresenter decide where the app opens. onCreate shows the layout,
 * then asks the presenter to log in and check the version. The presenter answers through the
 * IBootView callbacks: a delayed jump to MainActivity, or immediate jumps to login or network
 * setup, each finishing this activity. On failure a reload area appears, and tapping it retries
 * the login. onDestroy cancels a pending jump and starts the version-check service unless it is
 * already running.
 */
package com.sysalio.mobile.login.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.utils.AndroidServiceUtil;
import com.sysalio.mobile.device.activity.NetworkDescriptionActivity;
import com.sysalio.mobile.home.activity.MainActivity;
import com.sysalio.mobile.login.presenter.BootPresenter;
import com.sysalio.mobile.login.view.IBootView;
import com.sysalio.mobile.version.CheckVersionService;

public class BootActivity extends BaseActivity implements IBootView, View.OnClickListener {
    private static final String TAG = "BootActivity";

    private BootPresenter mWelcomePresenter;
    private LinearLayout lay_reload;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the activity, so the
     * delayed jump runs on the main thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 4097: 延时跳转到主页
            if (msg.what == 4097) {
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), MainActivity.class);
                startActivity(intent);
                finish();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        initView();

        mWelcomePresenter = new BootPresenter(this);
        mWelcomePresenter.login();
        mWelcomePresenter.checkVersion();
    }

    private void initView() {
        lay_reload = findViewById(R.id.lay_reload);
        lay_reload.setOnClickListener(BootActivity.this);
    }

    @Override
    protected void onDestroy() {
        // Removing the pending message stops a destroyed activity from starting MainActivity
        // later.
        handler.removeMessages(4097);
        super.onDestroy();
        // Runs on every destroy, after super.onDestroy, whichever screen comes next.
        startCheckVersionService();
    }

    @Override
    public void go2Main() {
        // The main screen opens 1000 ms later through the handler instead of at once.
        handler.sendEmptyMessageDelayed(4097, 1000L);
    }

    /**
     * 启动查询版本更新的后台服务
     *
     */
    private void startCheckVersionService() {
        String checkVersionServiceName = CheckVersionService.class.getName();
        // The running check avoids a second startService call while the service is already active.
        if (!AndroidServiceUtil.isServiceRunning(this, checkVersionServiceName)) {
            startService(new Intent(this, CheckVersionService.class));
        }
    }

    @Override
    public void go2Login() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), LoginActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void requestFailed() {
        lay_reload.setVisibility(View.VISIBLE);
    }

    @Override
    public void go2Binding() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), NetworkDescriptionActivity.class);
        startActivity(intent);
        finish();
    }

    @Override
    public void showErrorToast(String errorMessage) {
        showToast(errorMessage);
    }

    @Override
    public void onClick(View v) {
        // Retries only the login, not the version check, and hides the reload area until the next
        // failure shows it again.
        mWelcomePresenter.login();
        lay_reload.setVisibility(View.GONE);
    }
}
