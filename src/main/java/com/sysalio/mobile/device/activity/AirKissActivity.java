/*
 * Runs the AirKiss network-setup screen for a device, using the SSID and password passed in the
 * launching Intent. initData hands both to an AirKissPresenter. The IAirKissView callbacks switch
 * the screen between an in-progress layout and a failure layout, and isNetworking records which
 * one is showing. The back key and the on-screen buttons read that flag to choose between a
 * confirm-exit dialog and closeNetwork. A screen-bright wake lock is taken in onResume and
 * released in onPause, so the display stays on only while the activity is in the foreground.
 */
package com.sysalio.mobile.device.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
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
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.device.dialog.ExitNetworkDialog;
import com.sysalio.mobile.device.dialog.NetworkHelpDialog;
import com.sysalio.mobile.device.presenter.AirKissPresenter;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.device.view.IAirKissView;

public class AirKissActivity extends NetworkBaseActivity implements IAirKissView, View.OnClickListener {

    private Button btn_control;
    private Button btn_ap;
    private Button btn_close;
    private ImageView img_networking;
    private TextView txt_networking;
    private ImageView iv_networking_anim;
    private LinearLayout btn_back;
    private ExitNetworkDialog exitNetworkDialog;
    private String ssid;
    private String password;
    private ImageView iv_networking_failed;
    private NetworkHelpDialog helpDialog;
    private AirKissPresenter mAirKissPresenter;
    private TextView tv_help;
    private TextView txt_network_status;
    private TextView txt_network_des;
    private ProgressBar pb_networking;
    /**
     * Starts as true, so a back press that arrives before any presenter callback still opens the
     * exit confirmation rather than running closeNetwork.
     */
    private boolean isNetworking = true;
    /**
     * Bound lazily on the first startNetworkingAnim call and reused afterwards, so the frame
     * animation resource is attached to the view only once.
     */
    private AnimationDrawable animationDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_airkiss);
        initView();
        initData();
    }

    private void initView() {
        // Every view that startNetwork and networkFailed toggle must be looked up here, because
        // those callbacks dereference the fields without null checks.
        txt_network_des = (TextView) findViewById(R.id.txt_network_des);
        btn_control = (Button) findViewById(R.id.btn_control);
        btn_ap = (Button) findViewById(R.id.btn_ap);
        img_networking = (ImageView) findViewById(R.id.img_networking);
        txt_networking = (TextView) findViewById(R.id.txt_networking);
        iv_networking_anim = (ImageView) findViewById(R.id.iv_networking_anim);
        iv_networking_failed = (ImageView) findViewById(R.id.iv_networking_failed);
        btn_back = (LinearLayout) findViewById(R.id.btn_back);
        btn_close = (Button) findViewById(R.id.btn_close);
        tv_help = (TextView) findViewById(R.id.tv_help);
        btn_control.setOnClickListener(this);
        btn_ap.setOnClickListener(this);
        btn_back.setOnClickListener(this);
        btn_close.setOnClickListener(this);
        tv_help.setOnClickListener(this);
        txt_network_status = (TextView) findViewById(R.id.txt_network_status);
        pb_networking = (ProgressBar) findViewById(R.id.pb_networking);
    }

    private void initData() {
        ssid = getIntent().getStringExtra("ssid");
        password = getIntent().getStringExtra("password");
        Logger.d("jing", "ssid=" + ssid);
        // The presenter receives the credentials exactly as read from the Intent. If an extra is
        // absent, getStringExtra yields null and that null is passed on.
        mAirKissPresenter = new AirKissPresenter(this, ssid, password);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //在Activity中设置屏幕常亮
        PowerManager pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
        // A new lock is created on each resume and paired with the release in onPause.
        // SCREEN_BRIGHT_WAKE_LOCK keeps the display fully lit while setup runs.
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
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The presenter's onStop is called before its onDestroy, and this runs after the
        // framework's own teardown in super.onDestroy.
        mAirKissPresenter.onStop();
        mAirKissPresenter.onDestroy();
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
            case R.id.btn_control:
                // On the failure screen this button simply closes this activity and returns to
                // whatever is below it on the stack.
                finish();
                break;
            case R.id.btn_ap:
                gotoApActivity();
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed (true is returned), so the default finish never runs. While
        // networking it asks for confirmation, and after a failure it behaves like the close
        // button.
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

    private void exitNetwork() {
        // The dialog and its listener are built once and shown again on later calls. Confirming in
        // the dialog only finishes this activity.
        if (exitNetworkDialog == null) {
            exitNetworkDialog = new ExitNetworkDialog(this);
            exitNetworkDialog.setListener(new ExitNetworkDialog.ExitNetworkListener() {
                @Override
                public void onClick() {
                    finish();
                }
            });
        }
        exitNetworkDialog.show();
    }

    private void closeNetwork() {
        // If at least one device is bound, only the local bind-succeeded broadcast is sent and
        // this activity does not finish itself. Otherwise every activity in
        // SysalioApplication.activityList is finished and the flow restarts at
        // NetworkDescriptionActivity.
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

    private void showHelp() {
        // The help dialog is created on first use and reused afterwards.
        if (helpDialog == null) {
            helpDialog = new NetworkHelpDialog(this);
        }
        helpDialog.show();
    }

    @Override
    public void gotoSucceedActivity() {
        Intent intent = new Intent();
        intent.setClass(this, SucceedActivity.class);
        startActivity(intent);
    }

    @Override
    public void gotoApActivity() {
        Intent intent = new Intent();
        // Sends the user back to NetworkDescriptionActivity with the same ssid and password, then
        // finishes this screen so it is not left behind.
        intent.setClass(this, NetworkDescriptionActivity.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        startActivity(intent);
        finish();
    }

    @Override
    public void networkFailed() {
        // Clearing the flag makes the back key run closeNetwork instead of the exit dialog. The
        // visibility changes below are the exact mirror of startNetwork. INVISIBLE keeps each
        // view's layout space, so nothing shifts between the two states.
        isNetworking = false;
        txt_network_status.setText(getString(R.string.device_bind_failed));
        txt_network_des.setVisibility(View.INVISIBLE);
        img_networking.setVisibility(View.INVISIBLE);
        txt_networking.setVisibility(View.INVISIBLE);
        iv_networking_anim.setVisibility(View.INVISIBLE);
        pb_networking.setVisibility(View.INVISIBLE);
        btn_back.setVisibility(View.INVISIBLE);
        iv_networking_failed.setVisibility(View.VISIBLE);
        btn_control.setVisibility(View.VISIBLE);
        btn_ap.setVisibility(View.VISIBLE);
        tv_help.setVisibility(View.VISIBLE);
        btn_close.setVisibility(View.VISIBLE);
        stopNetworkingAnim();
    }

    @Override
    public void refreshProgress(int progress) {
        // The value goes straight to the ProgressBar. Values outside the bar's range are clamped
        // by ProgressBar itself.
        pb_networking.setProgress(progress);
    }

    @Override
    public void startNetwork() {
        isNetworking = true;
        txt_network_status.setText(getString(R.string.device_networking));
        txt_network_des.setVisibility(View.VISIBLE);
        img_networking.setVisibility(View.VISIBLE);
        txt_networking.setVisibility(View.VISIBLE);
        iv_networking_anim.setVisibility(View.VISIBLE);
        pb_networking.setVisibility(View.VISIBLE);
        btn_back.setVisibility(View.VISIBLE);
        iv_networking_failed.setVisibility(View.INVISIBLE);
        btn_control.setVisibility(View.INVISIBLE);
        btn_ap.setVisibility(View.INVISIBLE);
        tv_help.setVisibility(View.INVISIBLE);
        btn_close.setVisibility(View.INVISIBLE);
        startNetworkingAnim();
    }

    private void startNetworkingAnim() {
        if (animationDrawable == null) {
            iv_networking_anim.setBackgroundResource(R.drawable.device_networking_frame_anim);
            animationDrawable = (AnimationDrawable) iv_networking_anim.getBackground();
        }
        // The isRunning check keeps a repeated startNetwork from restarting the animation at its
        // first frame.
        if (!animationDrawable.isRunning()) {
            animationDrawable.start();
        }
    }


    private void stopNetworkingAnim() {
        // The null check covers a failure reported before any startNetwork call, when no animation
        // has been bound yet.
        if (animationDrawable != null) {
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
    }
}
