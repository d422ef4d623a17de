package com.sysalio.mobile.im.ui;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.activity.BaseActivity;
import com.sysalio.mobile.common.tts.http.TTSHttpObservables;
import com.sysalio.mobile.common.utils.FileUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.im.http.IMHttpObservables;
import com.sysalio.mobile.version.HttpResult;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Test screen for speech playback. One path asks the server for a generated file name and streams
 * it. The other downloads audio to external storage and plays the local file. One MediaPlayer
 * serves both.
 */
public class OnlinePlayAty extends BaseActivity implements View.OnClickListener, MediaPlayer.OnPreparedListener {

    private static final String TAG = "OnlinePlayAty";

    private Button btn,btn_play,btn_tts_from_sogou,btn_play_from_sogou,btn_pause,btn_stop;
    private EditText et;

    /**
     * Name used by play() until a request made through http() replaces it.
     */
    private String fileName = "8F370E05783C4521EFFE87A88AF60F02.mp3";

    /**
     * Fixed path, so every download writes to the same file and playLocal() always plays the
     * latest one.
     */
    String mp3Name = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "testDownload" + File.separator + "tts.mp3";

    MediaPlayer mp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aty_online_play);

        mp = new MediaPlayer();
        // Playback starts only in onPrepared, because prepareAsync() returns before the source is
        // ready.
        mp.setOnPreparedListener(this);

        et = findViewById(R.id.et);
        btn = findViewById(R.id.btn);
        btn_play = findViewById(R.id.btn_play);
        btn_tts_from_sogou = findViewById(R.id.btn_tts_from_sogou);
        btn_play_from_sogou = findViewById(R.id.btn_play_from_sogou);
        btn_pause = findViewById(R.id.btn_pause);
        btn_stop = findViewById(R.id.btn_stop);
        btn.setOnClickListener(this);
        btn_play.setOnClickListener(this);
        btn_tts_from_sogou.setOnClickListener(this);
        btn_play_from_sogou.setOnClickListener(this);
        btn_pause.setOnClickListener(this);
        btn_stop.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mp != null) {
            mp.release();
            mp = null;
        }
    }

    private void http() {
        String content = et.getText().toString().trim();

        // The request runs on an IO thread and the result comes back on the main thread, the same
        // thread play() reads fileName on.
        IMHttpObservables.ttsVoice(content).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<HttpResult<String>>() {
                    @Override
                    public void onCompleted() {
                        Log.d(TAG, "http-onCompleted");
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "http-onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(HttpResult<String> stringHttpResult) {

                        Log.d(TAG, "onNext:" + new Gson().toJson(stringHttpResult));
                        // Only the name is stored; nothing plays until the play button is pressed.
                        fileName = stringHttpResult.data;
                    }
                });

    }

    private void httpDownload() {
        String content = et.getText().toString().trim();
        TTSHttpObservables.ttsVoiceFromSogou(content).map(new Func1<ResponseBody, Boolean>() {
            @Override
            public Boolean call(ResponseBody responseBody) {
                // Runs on the IO thread and emits whether the body was written to mp3Name.
                return FileUtil.saveInputSteamToFile(responseBody.byteStream(), mp3Name);
            }
        }).observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "httpDownload-onError:" + e.getMessage());
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.d(TAG, "httpDownload-onNext:" + aBoolean);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v == btn) {
            http();
        } else if (v == btn_play) {
            play();
        } else if (v == btn_tts_from_sogou) {
            httpDownload();
        } else if (v == btn_play_from_sogou) {
            playLocal();
        } else if (v == btn_pause) {

        } else if (v == btn_stop) {
            
        }
    }

    private void play() {
        try {
            String mp3 = "http://dev.example:81/app-interface/tts/download.ajax?file=" + fileName;
            Log.d(TAG, "mp3:" + mp3);

            // reset() puts the player back into the idle state, the only state in which
            // setDataSource() is allowed. Without it, a second tap would throw
            // IllegalStateException.
            mp.reset();
            mp.setDataSource(mp3);
            mp.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "play-e:" + e.getMessage());
        }

    }

    private void playLocal() {
        try {

            Log.d(TAG, "mp3Name:" + mp3Name);

            // Same reset-first order as play(), so both sources can be played on the one player in
            // turn.
            mp.reset();
            mp.setDataSource(mp3Name);
            mp.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "playLocal-e:" + e.getMessage());
        }

    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        Log.d(TAG, "onPrepared");
        // The parameter shadows the field but is the player this listener was registered on.
        mp.start();
    }
}
