/*
 * Singleton that plays an instant-messaging voice message, optionally preceded by a text-to-speech
 * clip, and reports progress to one caller-supplied listener. play() records the message and
 * listener, then starts either the TTS path through TTSPlayer or the voice path through one reused
 * MediaPlayer. When TTSPlayer reports an end that the user did not cause, the TTS callback calls
 * playVoice with the stored message, so the two clips run in sequence. currentPlay, playMessage
 * and isStopPlay are shared state that stop(), the completion listener and the error paths reset
 * through endStatus. A later play() replaces the listener and message of any playback in progress.
 */
package com.sysalio.mobile.im.util;

import android.media.MediaPlayer;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.util.Log;

import com.sysalio.mobile.common.tts.TTSPlayer;
import com.sysalio.mobile.common.utils.Logger;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.io.File;
import java.io.IOException;

public class IMNewPlayer {

    private static final String TAG = "im_NewPlayer";

    /**
     * Values for currentPlay, which names the clip now active; stop() reads it to choose which
     * player to halt.
     */
    public static final int CURRENT_PLAY_NONE = 0;
    public static final int CURRENT_PLAY_TTS = 1;
    public static final int CURRENT_PLAY_VOICE = 2;

    private int currentPlay;
    /**
     * Set false by play() and true by stop() or an error; a voice file that finishes normally
     * leaves it false, since the completion listener only calls endStatus.
     */
    private boolean isStopPlay;
    private IPlayListener playListener;
    private EMMessage playMessage;

    private TTSPlayer ttsPlayer;
    private MediaPlayer mediaPlayer;

    private static IMNewPlayer instance = null;

    /**
     * Creates the single instance lazily on the first call; every later call returns the same
     * object with the same TTS and media players.
     */
    public static IMNewPlayer getInstance() {
        if (instance == null) {
            synchronized (IMNewPlayer.class) {
                if (instance == null) {
                    instance = new IMNewPlayer();
                }
            }
        }
        return instance;
    }

    private IMNewPlayer() {
        ttsPlayer = TTSPlayer.getInstance();
        // Field initializers, including ttsPlayListener and completionListener declared further
        // down, run before this constructor body, so both are already non-null here.
        ttsPlayer.setPlayCallback(ttsPlayListener);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);
    }

    /**
     * onStart reaches the listener before either path starts, so a failing voice message still
     * yields onStart, then onError, then onEnd. tts is only used when isPlayTts is true.
     */
    public void play(boolean isPlayTts, String tts, @NonNull EMMessage msg, IPlayListener playListener) {
        if (msg == null) throw new IllegalArgumentException("playMessage is null.");
        Log.d(TAG, "play");
        this.playListener = playListener;
        playMessage = msg;
        isStopPlay = false;
        if (playListener != null) {
            playListener.onStart();
        }
        if (isPlayTts) {
            playTts(tts);
        } else {
            playVoice(msg);
        }
    }

    private void playTts(String tts) {
        currentPlay = CURRENT_PLAY_TTS;
        // The text and the fixed mp3Name path are passed to TTSPlayer; the voice clip starts later
        // from ttsPlayListener.onEnd.
        ttsPlayer.downloadTtsAndPlay(tts, mp3Name);
    }

    /**
     * Fixed path under the external storage root, built once when the instance is created and
     * given to TTSPlayer on every TTS request.
     */
    String mp3Name = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "testDownload" + File.separator + "tts_a.mp3";

    /**
     * Checks run in order: message, body, body type, then the local file. Each failure calls
     * errorEndStatus and then, if a listener is set, onError followed by onEnd.
     */
    private void playVoice(EMMessage msg) {
        if (msg == null) {
            errorEndStatus();
            if (playListener != null) {
                Logger.e(TAG, "playVoice:msg null.");
                playListener.onError("playVoice:msg null.");
                playListener.onEnd();
            }
        } else if (msg.getBody() == null) {
            errorEndStatus();
            if (playListener != null) {
                Logger.e(TAG, "playVoice:msgBody null.");
                playListener.onError("playVoice:msgBody null.");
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
            // A null local URL makes the File constructor throw NullPointerException, which is
            // caught here and leaves voiceFile null for the check below.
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


                // Stops a clip that is still playing so the new file replaces it; reset() then
                // returns the player to the idle state that setDataSource requires.
                if (mediaPlayer.isPlaying()) {
                    stopVoice();
                }
                currentPlay = CURRENT_PLAY_VOICE;
                try {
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

    /**
     * onEnd reaches the listener even when currentPlay was already NONE and nothing was playing.
     */
    public void stop() {
        isStopPlay = true;
        if (currentPlay == CURRENT_PLAY_TTS) {
            stopTts();
        } else if (currentPlay == CURRENT_PLAY_VOICE) {
            stopVoice();
        }
        endStatus();
        if (playListener != null) {
            playListener.onEnd();
        }
    }

    /**
     * Only drops the listener; the TTS and media players stay alive inside the singleton.
     */
    public void release() {
        playListener = null;
    }

    private void stopTts() {
        ttsPlayer.stop();
    }

    private void stopVoice() {
        mediaPlayer.stop();
    }

    public boolean isStopPlay() {
        return isStopPlay;
    }

    public int getCurrentPlay() {
        return currentPlay;
    }

    public String getPlayMessageId() {
        return playMessage == null ? null : playMessage.getMsgId();
    }

    /**
     * Same as endStatus but also sets isStopPlay, so callers can tell a failed play from one still
     * running.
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

    /**
     * Forwards TTSPlayer events to the current listener and chains the voice clip once TTS
     * finishes.
     */
    private TTSPlayer.IPlayCallback ttsPlayListener = new TTSPlayer.IPlayCallback() {
        @Override
        public void onStart() {
            if (playListener != null) playListener.onStartTts();
        }

        @Override
        public void onNext(boolean hasNext) {
            // When hasNext is false the listener also receives onEnd at this point.
            if (playListener != null) playListener.onNextTts(hasNext);
            if (!hasNext && playListener != null) playListener.onEnd();
        }

        @Override
        public void onCompleted() {
        }

        @Override
        public void onError() {
            if (playListener != null) {
                playListener.onErrorTts();
                playListener.onEnd();
            }
        }

        @Override
        public void onEnd(boolean isUserEnd) {
            // after the TTS part finishes on its own, the voice file is played
            if (!isUserEnd) playVoice(playMessage);
        }
    };

    /**
     * Runs when the voice file finishes: clears currentPlay and playMessage and sends onEnd.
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

    /**
     * onStart comes from play(); the Tts callbacks come only from the TTS path; onError is always
     * followed by onEnd.
     */
    public interface IPlayListener {
        void onStart();

        void onStartTts();

        void onNextTts(boolean hasNext);

        void onErrorTts();

        void onError(String msg);

        void onEnd();
    }
}
