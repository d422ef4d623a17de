package com.sysalio.mobile.im.util;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.SystemClock;

import com.sysalio.mobile.common.utils.Logger;

import java.io.File;
import java.io.IOException;

/**
 * Records a voice message (AMR, 8 kHz, mono) through MediaRecorder into the app's files. While
 * recording, every 100 ms the handler gets an empty message whose what is the level 0..13.
 */
public class EaseVoiceRecorder {

    private static final String TAG = "im_VoiceRecorder";

    /**
     * What stopRecoding returns when no sound reached the file: the caller reads it as a missing
     * recording permission.
     */
    private static final int FILE_INVALID = 401;

    private static final int MAX_LEVEL = 13;
    private static final int LEVEL_INTERVAL_MS = 100;

    private final Handler handler;
    private MediaRecorder recorder;
    private MediaRecorder.OnErrorListener onErrorListener;
    private boolean isRecording;
    private long startTime;
    private File file;
    private String voiceFilePath;
    private String voiceFileName;

    private final Runnable levelTask = new Runnable() {
        @Override
        public void run() {
            if (!isRecording || recorder == null) {
                return;
            }
            try {
                handler.sendEmptyMessage(recorder.getMaxAmplitude() * MAX_LEVEL / 0x7FFF);
            } catch (IllegalStateException e) {
                Logger.e(TAG, "level-e:" + e.getMessage());
            }
            handler.postDelayed(this, LEVEL_INTERVAL_MS);
        }
    };

    public EaseVoiceRecorder(Handler micImageHandler) {
        handler = micImageHandler;
    }

    public void setOnErrorListener(MediaRecorder.OnErrorListener listener) {
        onErrorListener = listener;
    }

    /**
     * Starts a new recording, dropping one still running. Returns the new file's path.
     */
    public String startRecording(Context context) throws IOException {
        discardRecording();
        File dir = context.getExternalFilesDir("voice");
        if (dir == null) {
            dir = new File(context.getFilesDir(), "voice");
        }
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        voiceFileName = "voice_" + System.currentTimeMillis() + ".amr";
        file = new File(dir, voiceFileName);
        voiceFilePath = file.getAbsolutePath();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        recorder.setAudioChannels(1);
        recorder.setAudioSamplingRate(8000);
        recorder.setAudioEncodingBitRate(64);
        recorder.setOutputFile(voiceFilePath);
        recorder.setOnErrorListener(onErrorListener);
        recorder.prepare();
        recorder.start();
        isRecording = true;
        startTime = SystemClock.elapsedRealtime();
        handler.postDelayed(levelTask, LEVEL_INTERVAL_MS);
        Logger.d(TAG, "startRecording:" + voiceFilePath);
        return voiceFilePath;
    }

    /**
     * Stops and deletes the recording.
     */
    public void discardRecording() {
        if (recorder != null) {
            release();
            if (file != null) {
                file.delete();
            }
            clearPath();
        }
    }

    /**
     * Stops the recording. Returns its length in whole seconds, or FILE_INVALID when the file is
     * missing or empty (then it is forgotten), or 0 when nothing was recording.
     */
    public int stopRecoding() {
        if (recorder == null) {
            return 0;
        }
        release();
        if (file == null || !file.isFile() || file.length() == 0) {
            clearVoiceFilePath();
            return FILE_INVALID;
        }
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        Logger.d(TAG, "stopRecoding:" + voiceFilePath + ",seconds:" + seconds);
        return seconds;
    }

    private void release() {
        isRecording = false;
        handler.removeCallbacks(levelTask);
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when nothing was captured
            Logger.e(TAG, "stop-e:" + e.getMessage());
        }
        recorder.release();
        recorder = null;
    }

    /**
     * Deletes the last recording and forgets it.
     */
    public void clearVoiceFilePath() {
        if (file != null) {
            file.delete();
        }
        clearPath();
    }

    private void clearPath() {
        file = null;
        voiceFilePath = null;
        voiceFileName = null;
    }

    public boolean isRecording() {
        return isRecording;
    }

    public String getVoiceFilePath() {
        return voiceFilePath;
    }

    public String getVoiceFileName() {
        return voiceFileName;
    }
}
