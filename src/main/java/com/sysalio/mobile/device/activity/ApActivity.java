/*
 * Runs the AP-mode network-setup screen for a device identified by the mac Intent extra. On
 * creation it starts an ApPresenter and a one-second tick that drives the progress bar. After
 * about 61 seconds the tick asks the presenter to stop networking. As in the AirKiss screen,
 * isNetworking records whether the in-progress or the failure layout is showing, and that flag
 * decides what the back key does. A screen-bright wake lock is held only between onResume and
 * onPause.
 */
package com.sysalio.mobile.device.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.device.dialog.ExitNetworkDialog;
import com.sysalio.mobile.device.dialog.NetworkHelpDialog;
import com.sysalio.mobile.device.presenter.ApPresenter;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.device.view.IApView;

public class ApActivity extends NetworkBaseActivity implements IApView, View.OnClickListener {

    private Button btn_close;
    private Button btn_ap;
    private ImageView img_networking;
    private TextView txt_networking;
    private ImageView iv_networking_anim;
    private ImageView iv_networking_failed;
    private ExitNetworkDialog exitNetworkDialog;
    private String ssid;
    private String password;
    private NetworkHelpDialog helpDialog;
    /**
     * Number of ticks handled so far, starting at 0. It sets both the progress shown and when the
     * tick loop ends.
     */
    private int countdown = 0;
    private ApPresenter mApPresenter;
    /**
     * Only the mac is passed to the presenter. ssid and password are kept solely to forward them
     * in gotoApActivity.
     */
    private String mac;
    private TextView tv_help;
    private LinearLayout btn_back;
    private TextView txt_network_status;
    private TextView txt_network_des;
    private ProgressBar pb_networking;
    private boolean isNetworking = true;
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_ap);

        initView();
        initData();
    }

    private void initView() {
        txt_network_des = (TextView) findViewById(R.id.txt_network_des);
        btn_ap = (Button) findViewById(R.id.btn_ap);
        btn_close = (Button) findViewById(R.id.btn_close);
        img_networking = (ImageView) findViewById(R.id.img_networking);
        txt_networking = (TextView) findViewById(R.id.txt_networking);
        iv_networking_anim = (ImageView) findViewById(R.id.iv_networking_anim);
        iv_networking_failed = (ImageView) findViewById(R.id.iv_networking_failed);
        tv_help = (TextView) findViewById(R.id.tv_help);
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_ap.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        txt_network_status = (TextView) findViewById(R.id.txt_network_status);
        pb_networking = (ProgressBar) findViewById(R.id.pb_networking);
    }

    private void initData() {
        ssid = getIntent().getStringExtra("ssid");
        password = getIntent().getStringExtra("password");
        mac = getIntent().getStringExtra("mac");
        mApPresenter = new ApPresenter(this, mac);
        // The presenter starts networking before the first tick is queued. Message 4097 is handled
        // at once, and each handled tick schedules the next.
        mApPresenter.startNetwork();
        handler.sendEmptyMessage(4097);
    }

    @Override
    protected void onResume() {
        super.onResume();
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "My Tag");
        mWakeLock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWakeLock.release();
    }

    PowerManager.WakeLock mWakeLock;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes any pending tick, so the loop does not fire again after the activity is
        // destroyed.
        handler.removeMessages(4097);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed. During networking it asks for confirmation, and after a
        // failure it runs closeNetwork.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (isNetworking) {
                exitNetwork();
            } else {
                closeNetwork();
            }

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                exitNetwork();
                break;
            case R.id.btn_close:
                closeNetwork();
                break;
            case R.id.tv_help:
                showHelp();
                break;

            case R.id.btn_ap:
                gotoApActivity();
                break;

        }
    }

    private void exitNetwork() {
        if (exitNetworkDialog == null) {
            exitNetworkDialog = new ExitNetworkDialog(this);
            exitNetworkDialog.setListener(new ExitNetworkDialog.ExitNetworkListener() {
                @Override
                public void onClick() {
                    // Confirming the exit stops the presenter's networking before finishing. The
                    // tick loop is cleared later in onDestroy.
                    mApPresenter.stopNetwork();
                    finish();
                }
            });
        }
        exitNetworkDialog.show();
    }

    private void closeNetwork() {
        // A non-empty device list only sends the local bind-succeeded broadcast. An empty list
        // finishes every activity in SysalioApplication.activityList and starts
        // NetworkDescriptionActivity again.
        if (DeviceListManager.getInstance().getDeviceList().size() > 0) {
            Intent loginIntent = new Intent("com.sysalio.mobile.BIND_DEVICE_SUCCEED");
            mLocalBroadcastManager.sendBroadcast(loginIntent);
        } else {
            for (Activity activity : SysalioApplication.activityList) {
                activity.finish();
            }
            startActivity(NetworkDescriptionActivity.class);
        }
    }

    @Override
    public void startNetwork() {
        // This layout has no btn_control, so compared with the AirKiss screen one fewer view is
        // toggled here and in networkFailed.
        isNetworking = true;
        txt_network_status.setText(getString(R.string.device_networking));
        txt_network_des.setVisibility(View.VISIBLE);
        img_networking.setVisibility(View.VISIBLE);
        txt_networking.setVisibility(View.VISIBLE);
        iv_networking_anim.setVisibility(View.VISIBLE);
        pb_networking.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        iv_networking_failed.setVisibility(View.INVISIBLE);
        btn_ap.setVisibility(View.INVISIBLE);
        tv_help.setVisibility(View.INVISIBLE);
        btn_close.setVisibility(View.INVISIBLE);
        startNetworkingAnim();
    }

    @Override
    public void networkFailed() {
        // This only swaps the layout and halts the animation. The progress tick keeps running
        // until its own limit or onDestroy.
        isNetworking = false;
        txt_network_status.setText(getString(R.string.device_bind_failed));
        txt_network_des.setVisibility(View.INVISIBLE);
        img_networking.setVisibility(View.INVISIBLE);
        txt_networking.setVisibility(View.INVISIBLE);
        iv_networking_anim.setVisibility(View.INVISIBLE);
        pb_networking.setVisibility(View.INVISIBLE);
        btn_back.setVisibility(View.INVISIBLE);
        iv_networking_failed.setVisibility(View.VISIBLE);
        btn_ap.setVisibility(View.VISIBLE);
        tv_help.setVisibility(View.VISIBLE);
        btn_close.setVisibility(View.VISIBLE);
        stopNetworkingAnim();
    }


    private void startNetworkingAnim() {
        if (animationDrawable == null) {
            iv_networking_anim.setBackgroundResource(R.drawable.device_networking_frame_anim);
            animationDrawable = (AnimationDrawable) iv_networking_anim.getBackground();
        }
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }


    private void stopNetworkingAnim() {
        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }


    // Ticks once a second to advance the progress bar; stops the network after 60 ticks
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 4097:
                    // Ticks with countdown 0 through 60 each queue another tick one second later.
                    // The tick at 61 calls stopNetwork and queues nothing more, so the stop comes
                    // about 61 seconds after the start.
                    if (countdown <= 60) {
                        handler.sendEmptyMessageDelayed(4097, 1000);
                    } else {
                        mApPresenter.stopNetwork();
                    }
                    // Progress is shown before the increment. The first tick shows 0, and the tick
                    // at 61 is clamped to 60 by refreshProgress.
                    refreshProgress(countdown);
                    countdown++;
                    break;
            }
        }
    };

    @Override
    public void gotoSucceedActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SucceedActivity.class);
        startActivity(intent);
        // Unlike the AirKiss screen, this activity finishes itself once the success screen is
        // started.
        finish();
    }

    @Override
    public void gotoApActivity() {
        Intent intent = new Intent();
        intent.setClass(this, NetworkDescriptionActivity.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        startActivity(intent);
        finish();
    }

    @Override
    public void showFailedMsg() {

    }

    private void refreshProgress(int progress) {

        // Caps the value at 60. For example, the final tick passes 61 and the bar is set to 60.
        progress = progress > 60 ? 60 : progress;
        pb_networking.setProgress(progress);
    }

    private void showHelp() {
        if (helpDialog == null) {
            helpDialog = new NetworkHelpDialog(this);
        }
        helpDialog.show();
    }


}
