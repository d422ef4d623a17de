/*
 * Shows a network setup guide with an instructional video from a raw resource, a confirmation
 * checkbox that gates the Next button, and either a back row or a sign-out button. VideoView
 * listeners and the onResume, onPause and onDestroy callbacks drive playback together, and the
 * play icon is visible only while the video is stopped. Each resume checks the shared device list
 * again to choose between back and sign-out. Sign-out clears the cache, finishes every tracked
 * activity, opens login and logs out of IM.
 */
package com.sysalio.mobile.device.activity;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.VideoView;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.common.utils.Util;
import com.sysalio.mobile.device.dialog.NetworkDialog;
import com.sysalio.mobile.device.util.DeviceListManager;
import com.sysalio.mobile.im.IMHelper;
import com.sysalio.mobile.login.activity.BootActivity;
import com.sysalio.mobile.login.activity.LoginActivity;
import com.hyphenate.EMCallBack;

public class NetworkDescriptionActivity extends NetworkBaseActivity implements
        View.OnClickListener {

    private VideoView videoView;
    private ImageView iv_play;
    private ImageView iv_icon_wifi;
    private ImageView iv_light;
    private Button btn_next;
    private Button btn_sign_out;
    private LinearLayout lay_back;
    private NetworkDialog mNetworkDialog;
    private CheckBox cb_next;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_activity_description);
        initView();
    }

    private void initView() {
        iv_icon_wifi = (ImageView) findViewById(R.id.iv_icon_wifi);
        btn_sign_out = (Button) findViewById(R.id.btn_sign_out);
        btn_next = (Button) findViewById(R.id.btn_next);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        iv_light = (ImageView) findViewById(R.id.iv_light);
        iv_play = (ImageView) findViewById(R.id.iv_player);
        cb_next = (CheckBox) findViewById(R.id.cb_next);
        // The checkbox's initial state is applied before its listener is attached, so Next matches
        // the layout's default from the start.
        setNextEnable(cb_next.isChecked());
        cb_next.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                setNextEnable(b);
            }
        });
        iv_play.setOnClickListener(this);
        videoView = (VideoView) findViewById(R.id.videoview);
        // Setting the URI, and later calls to resume(), reopen the video and lead here. Playback
        // then starts automatically and the play icon is hidden.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.d("jing", "onPrepared()");
                videoView.start();
                iv_play.setVisibility(View.INVISIBLE);
            }
        });
        // On completion the player is stopped and the play icon comes back. Tapping the icon calls
        // resume(), which reopens the video and returns to onPrepared.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.d("jing", "onCompletion()");
                stopPlaybackVideo();
                iv_play.setVisibility(View.VISIBLE);
            }
        });
        // Returning true marks the error as handled, so the VideoView does not go on to call the
        // completion listener.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.d("jing", "onError()");
                stopPlaybackVideo();
                return true;
            }
        });
        try {
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/"
                    + R.raw.aladingwifi);
            videoView.setVideoURI(uri);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Enabling swaps to the blue background and attaches this activity as the click handler.
     * Disabling removes the handler entirely, so taps on the gray button do nothing.
     */
    private void setNextEnable(boolean isEnable) {
        if (isEnable) {
            btn_next.setBackgroundResource(R.drawable.bg_blue_button);
            btn_next.setOnClickListener(this);
        } else {
            btn_next.setBackgroundResource(R.drawable.bg_gray_button);
            btn_next.setOnClickListener(null);
        }
    }

    /**
     * Any exception from stopPlayback is printed and swallowed, so the listeners and onDestroy
     * that call this carry on.
     */
    private void stopPlaybackVideo() {
        try {
            videoView.stopPlayback();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume is called only when nothing is playing. On the first resume this opens the video
        // that initView set.
        if (!videoView.isPlaying()) {
            videoView.resume();
        }
        initData();
    }

    /**
     * A non-empty device list shows the back row and hides sign-out. With zero devices, sign-out
     * is shown instead.
     */
    private void initData() {
        if (DeviceListManager.getInstance().getDeviceList().size() > 0) {
            lay_back.setVisibility(View.VISIBLE);
            btn_sign_out.setVisibility(View.INVISIBLE);
        } else {
            btn_sign_out.setVisibility(View.VISIBLE);
            lay_back.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // canPause() skips pausing when the player cannot pause, for example before it is
        // prepared.
        if (videoView.canPause()) {
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaybackVideo();
    }

    /**
     * Dispatches by view id. The Next case fires only while the checkbox is checked, because
     * setNextEnable removes the listener otherwise.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_next:
                startActivity(WifiSettingActivity.class);
                break;
            case R.id.btn_sign_out:
                signOut();
                break;
            case R.id.tv_wifi_flashing:
                if (mNetworkDialog == null) {
                    mNetworkDialog = new NetworkDialog(this);
                }
                mNetworkDialog.show();
                break;
            // resume() reopens the stopped video. The prepared listener then starts it and hides
            // this icon again.
            case R.id.iv_player:
                videoView.resume();
                break;
        }
    }

    /**
     * The cache is cleared and every activity in the application's list is finished before login
     * starts. IM logout then runs with a callback that starts BootActivity on success. Errors and
     * progress are ignored.
     */
    private void signOut() {
        Util.clearCache();
        for (Activity activity : SysalioApplication.activityList) {
            activity.finish();
        }
        startActivity(LoginActivity.class);
        EMCallBack emCallBack = new EMCallBack() {
            @Override
            public void onSuccess() {
                startActivity(BootActivity.class);
            }

            @Override
            public void onError(int i, String s) {

            }

            @Override
            public void onProgress(int i, String s) {

            }
        };
        IMHelper.getInstance().logoutIM(true, emCallBack);
    }
}
