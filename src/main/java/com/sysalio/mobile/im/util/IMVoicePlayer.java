/*
 * Application-wide singleton that plays the local audio file of a voice message through one reused
 * MediaPlayer on the loudspeaker, reporting start, error and end to a caller-supplied listener.
 * play() stores the message and listener and, when TTS is not requested, hands off to playVoice,
 * which validates the message and file before preparing and starting the player. stop() and the
 * completion listener both clear the shared currentPlay and playMessage state through endStatus,
 * while errors also set isStopPlay.
 */
package com.sysalio.mobile.im.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sysalio.mobile.common.utils.Logger;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;
import java.io.IOException;

public class IMVoicePlayer {

    private static final String TAG = "im_VoicePlayer3";

    public static final int CURRENT_PLAY_NONE = 0;
    public static final int CURRENT_PLAY_TTS = 1;
    public static final int CURRENT_PLAY_VOICE = 2;

    private Context context;
    private int currentPlay;
    private boolean isStopPlay;
    private IPlayListener playListener;
    private IStopListener stopListener;
    private EMMessage playMessage;

    private AudioManager audioManager;
    private MediaPlayer mediaPlayer;

    /**
     * The static instance stores only the application context taken in the constructor, not an
     * Activity passed by a caller.
     */
    @SuppressLint("StaticFieldLeak")
    private static IMVoicePlayer instance = null;

    /**
     * The context only matters on the first call; later calls ignore it and return the existing
     * instance.
     */
    public static IMVoicePlayer getInstance(Context context) {
        if (instance == null) {
            synchronized (IMVoicePlayer.class) {
                if (instance == null) {
                    instance = new IMVoicePlayer(context);
                }
            }
        }
        return instance;
    }

    private IMVoicePlayer(Context cxt) {
        // Keeping the application context lets the singleton outlive whichever Activity called
        // getInstance first.
        context = cxt.getApplicationContext();
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);
    }

    /**
     * onStart is sent before validation, so a bad message still produces onStart, onError, onEnd
     * in that order.
     */
    public void play(boolean isPlayTts, @NonNull EMMessage msg, IPlayListener playListener) {
        if (msg == null) throw new IllegalArgumentException("playMessage is null.");
        Log.d(TAG, "play");
        this.playListener = playListener;
        playMessage = msg;
        isStopPlay = false;
        if (playListener != null) {
            playListener.onStart();
        }
        if (isPlayTts) {
            playTts(msg);
        } else {
            playVoice(msg);
        }
    }

    private void playTts(EMMessage message) {
    }

    /**
     * A null body fails the instanceof test and is reported as a non-voice message. Each failure
     * runs errorEndStatus before notifying the listener.
     */
    private void playVoice(EMMessage msg) {
        if (msg == null) {
            errorEndStatus();
            if (playListener != null) {
                Logger.e(TAG, "playVoice:msg null.");
                playListener.onError("playVoice:msg null.");
                playListener.onEnd();
            }
        } else if (!(msg.getBody() instanceof EMVoiceMessageBody)) {
            errorEndStatus();
            if (playListener != null) {
                Logger.e(TAG, "mediaPlayerError:非语音消息.");
                playListener.onError("mediaPlayerError:非语音消息.");
                playListener.onEnd();
            }
        } else {
            EMVoiceMessageBody voiceBody = (EMVoiceMessageBody) msg.getBody();
            File voiceFile = null;
            // new File(null) throws NullPointerException when the local URL is missing; catching
            // it leaves voiceFile null, which the next check reports as a missing file.
            try {
                voiceFile = new File(voiceBody.getLocalUrl());
            } catch (Exception ignored) {
            }

            if (voiceFile == null || !voiceFile.exists() || !voiceFile.isFile()) {
                errorEndStatus();
                if (playListener != null) {
                    Logger.e(TAG, "语音消息文件不存在.");
                    playListener.onError("语音消息文件不存在.");
                    playListener.onEnd();
                }
            } else {


                Logger.d(TAG, "localUrl:" + voiceBody.getLocalUrl());


                if (mediaPlayer.isPlaying()) {
                    stopVoice();
                }
                currentPlay = CURRENT_PLAY_VOICE;
                try {
                    // Routing and the stream type are set before prepare(), since MediaPlayer only
                    // honours setAudioStreamType when called before preparing.
                    setSpeaker();
                    mediaPlayer.reset();
                    mediaPlayer.setDataSource(voiceBody.getLocalUrl());
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e(TAG, "playVoice-e:" + e.getMessage());
                    errorEndStatus();
                    if (playListener != null) {
                        playListener.onError("mediaPlayerError:" + e.getMessage());
                        playListener.onEnd();
                    }
                }
            }
        }
    }

    public boolean isStopPlay() {
        return isStopPlay;
    }

    public int getCurrentPlay() {
        return currentPlay;
    }

    public EMMessage getPlayMessage() {
        return playMessage;
    }

    public String getPlayMessageId() {
        return playMessage == null ? null : playMessage.getMsgId();
    }

    /**
     * For voice, state is cleared and onEnd sent only if the player is still playing; otherwise
     * nothing changes. The TTS branch reports onStopStart to the given stop listener.
     */
    public void stop(IStopListener stopListener) {
        Logger.d(TAG, "stop");
        this.stopListener = stopListener;
        isStopPlay = true;
        if (currentPlay == CURRENT_PLAY_TTS) {
            stopTts();
            if (stopListener != null) stopListener.onStopStart();
        } else if (currentPlay == CURRENT_PLAY_VOICE) {
            if (mediaPlayer.isPlaying()) {
                stopVoice();
                endStatus();
                if (playListener != null) {
                    playListener.onEnd();
                }
            }
        }
    }

    private void stopTts() {
    }

    private void stopVoice() {
        mediaPlayer.stop();
    }

    private void startStatus() {
    }

    /**
     * Unlike endStatus, also sets isStopPlay so the failed play reads as stopped.
     */
    private void errorEndStatus() {
        Logger.d(TAG, "errorEndStatus");
        endStatus();
        isStopPlay = true;
    }

    private void endStatus() {
        Logger.d(TAG, "endStatus");
        currentPlay = CURRENT_PLAY_NONE;
        playMessage = null;
    }

    // routes playback either to the loudspeaker or to the earpiece
    private void setSpeaker() {
        boolean speakerOn = true;
        if (speakerOn) {
            // Normal mode with the speakerphone on sends output to the loudspeaker, and the ring
            // stream's volume then governs this playback.
            audioManager.setMode(AudioManager.MODE_NORMAL);
            audioManager.setSpeakerphoneOn(true);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);
        } else {
            audioManager.setSpeakerphoneOn(false);//关闭扬声器
            audioManager.setMode(AudioManager.MODE_IN_CALL);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
        }
    }

    /**
     * Runs when the file finishes playing: clears currentPlay and playMessage and notifies onEnd;
     * isStopPlay is left unchanged.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            endStatus();
            if (playListener != null) {
                playListener.onEnd();
            }
        }
    };

    public interface IPlayListener {
        void onStart();

        void onError(String msg);

        void onEnd();
    }

    /**
     * onStopStart is sent from stop() when the current clip is TTS.
     */
    public interface IStopListener {
        void onStopStart();

        void onStopEnd();
    }
    
}
