package com.sysalio.mobile.im.ui;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.tts.TTSPlayer;

import java.io.File;

/**
 * Same test screen, driven by the shared TTSPlayer instance, which handles download, playback,
 * pause and stop.
 */
public class OnlinePlayAty2 extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "OnlinePlayAty";

    private Button btn,btn_play,btn_tts_from_sogou,btn_play_from_sogou,btn_pause,btn_play_if_pause,btn_stop;
    private EditText et;

    String mp3Name = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "testDownload" + File.separator + "tts.mp3";

    private TTSPlayer ttsPlayer;

    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_online_play);

        ttsPlayer = TTSPlayer.getInstance();
        ttsPlayer.setPlayCallback(new TTSPlayer.IPlayCallback() {
            @Override
            public void onStart() {
                // The progress dialog appears when the download starts and is dismissed on the
                // first result or on completion.
                progressDialog = ProgressDialog.show(OnlinePlayAty2.this, "下载文件", "下载中...");
            }

            @Override
            public void onNext(boolean flag) {
                // onNext and onCompleted both dismiss the dialog; dismissing a dialog that is
                // already dismissed has no effect.
                progressDialog.dismiss();
            }

            @Override
            public void onError() {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCompleted() {
                progressDialog.dismiss();
            }

            @Override
            public void onEnd(boolean isUserEnd) {

            }
        });

        et = findViewById(R.id.et);
        btn = findViewById(R.id.btn);
        btn_play = findViewById(R.id.btn_play);
        btn_tts_from_sogou = findViewById(R.id.btn_tts_from_sogou);
        btn_play_from_sogou = findViewById(R.id.btn_play_from_sogou);
        btn_pause = findViewById(R.id.btn_pause);
        btn_play_if_pause = findViewById(R.id.btn_play_if_pause);
        btn_stop = findViewById(R.id.btn_stop);

        btn.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_tts_from_sogou.setOnClickListener(this);
        btn_play_from_sogou.setOnClickListener(this);
        btn_pause.setOnClickListener(this);
        btn_play_if_pause.setOnClickListener(this);
        btn_stop.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        ttsPlayer.setPlayCallback(null);
        super.onDestroy();
    }


    private void httpDownload() {
        String content = et.getText().toString().trim();
        // Same fixed file path as OnlinePlayAty, so downloads from either screen overwrite each
        // other.
        ttsPlayer.downloadTtsAndPlay(content, mp3Name);
    }

    private void pause() {
        ttsPlayer.pause();
    }

    private void playIfPause() {
        ttsPlayer.play();
    }

    private void stop() {
        ttsPlayer.stop();
    }

    @Override
    public void onClick(View v) {
        // Only download-and-play, pause, resume and stop are handled here; the other buttons in
        // the shared layout do nothing.
        if (v == btn_play_from_sogou) {
            httpDownload();
        } else if (v == btn_pause) {
            pause();
        } else if (v == btn_play_if_pause) {
            playIfPause();
        } else if (v == btn_stop) {
            stop();
        }
    }
}
