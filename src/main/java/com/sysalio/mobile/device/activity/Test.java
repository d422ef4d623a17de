/*
 * Plays a video bundled in the app's raw resources on a setup screen, lets the user continue only
 * after ticking a checkbox, and shows either a back area or a sign-out button depending on whether
 * any devices are stored. onCreate wires the views and the video listeners. onResume restarts
 * playback when needed and refreshes the back/sign-out choice, while onPause and onDestroy pause
 * and stop the video. Every click handled here goes through the shared onClick, which switches on
 * the view id.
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
import com.sysalio.mobile.login.activity.LoginActivity;

public class Test extends NetworkBaseActivity implements View.OnClickListener {

    private ImageView iv_icon_wifi;

    private Button btn_next;

    private LinearLayout lay_back;

    private Button btn_sign_out;

    private ImageView iv_light;

    private VideoView videoView;

    private ImageView iv_play;

    private CheckBox cb_next;

    /**
     * Created on the first tap of the Wi-Fi flashing view and reused for later taps.
     */
    private NetworkDialog mNetworkDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_video);
        initView();
    }

    private void initView() {
        iv_icon_wifi = (ImageView) findViewById(R.id.iv_icon_wifi);
        btn_sign_out = (Button) findViewById(R.id.btn_sign_out);
        btn_next = (Button) findViewById(R.id.btn_next);
        lay_back = (LinearLayout) findViewById(R.id.lay_back);
        iv_light = (ImageView) findViewById(R.id.iv_light);

        iv_play = (ImageView) findViewById(R.id.iv_player);

         cb_next= (CheckBox) findViewById(R.id.cb_next);

        // Applies the checkbox's current state once up front, since the change listener below only
        // fires on later toggles.
        setNextEnable(cb_next.isChecked());

        cb_next.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                setNextEnable(isChecked);
            }
        });


        iv_play.setOnClickListener(this);
        // The prepared, completion and error listeners are registered before the video URI is set,
        // so they are in place when preparation finishes later.
        videoView = (VideoView)findViewById(R.id.videoview);

        //视频加载完毕
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                Logger.d("player","onPrepared()");
                // Playback starts on its own once the source is ready, and the play icon is hidden
                // so it does not cover the video.
                videoView.start();
                iv_play.setVisibility(View.INVISIBLE);
            }
        });

        //播放完成后回调
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Logger.d("player","onCompletion()");
                // Stopping releases the player, and the play icon is shown again so a tap can
                // reload the video through resume().
                stopPlaybackVideo();
                iv_play.setVisibility(View.VISIBLE);
            }
        });

        //播放过程中发生错误
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.d("player","onError()");
                stopPlaybackVideo();
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });

        // Builds an android.resource URI from the package name and a raw path. setVideoURI starts
        // preparing asynchronously, and onPrepared fires later. Any exception is only printed,
        // which leaves the view without a source.
        try {
            //指定视频地址
            Uri uri = Uri.parse("android.resource://" + getPackageName() + "/raw/2131230720");
            videoView.setVideoURI(uri);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * When checked, the next button turns blue and its taps go to onClick. When unchecked, it
     * turns gray and its listener is removed, so taps do nothing.
     */
    private void setNextEnable(boolean isEnable) {
        if(isEnable){
            btn_next.setBackgroundResource(R.drawable.bg_blue_button);
            btn_next.setOnClickListener(this);
        }else{
            btn_next.setBackgroundResource(R.drawable.bg_gray_button);
            btn_next.setOnClickListener(null);
        }
    }

    /**
     * Releases the video player. Exceptions are printed and swallowed, so the listeners and
     * onDestroy cannot fail here.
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
        super.onResume();

        // VideoView.resume() reopens the source, which runs preparation again and lets onPrepared
        // restart playback after a pause, completion or error.
        if(!videoView.isPlaying()){
            videoView.resume();
        }

        initData();
    }

    private void initData() {
        // With two stored devices, the back area is shown and sign-out is hidden; with none, the
        // reverse. INVISIBLE keeps the space of the hidden view in the layout.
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
        // canPause() keeps pause() from being called on a player that is not in a pausable state.
        if(videoView.canPause()){
            videoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        stopPlaybackVideo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sign_out:
                signOut();
                break;
            case R.id.tv_wifi_flashing:
                if (mNetworkDialog == null) {
                    mNetworkDialog = new NetworkDialog(this);
                }
                mNetworkDialog.show();
                break;
            case R.id.btn_next:
                startActivity(WifiSettingActivity.class);
                break;
            case R.id.iv_player:
                // Uses the same reopen path as onResume, so a tap after completion reloads the
                // video and onPrepared starts it again.
                videoView.resume();
                break;
            default:break;
        }
    }

    /**
     * 退出
     */
    private void signOut() {
        //清除所有缓存
        Util.clearCache();

        // Finishes every activity recorded in the application's list. finish() only requests
        // closing, so this activity can still launch the login screen afterwards.
        for (Activity activity : SysalioApplication.activityList) {
            activity.finish();
        }
        startActivity(LoginActivity.class);
    }

}
