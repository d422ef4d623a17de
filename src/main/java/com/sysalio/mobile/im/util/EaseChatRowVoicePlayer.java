package com.sysalio.mobile.im.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.sysalio.mobile.common.utils.Logger;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

/**
 * Plays one voice file at a time through MediaPlayer on the music stream; a new play stops the
 * one before it.
 */
public class EaseChatRowVoicePlayer {

    private static final String TAG = "im_ChatRowVoicePlayer";

    private static EaseChatRowVoicePlayer instance;

    private MediaPlayer mediaPlayer;
    private MediaPlayer.OnCompletionListener completionListener;

    /**
     * The context is not kept; the player needs none.
     */
    public static synchronized EaseChatRowVoicePlayer getInstance(Context context) {
        if (instance == null) {
            instance = new EaseChatRowVoicePlayer();
        }
        return instance;
    }

    private EaseChatRowVoicePlayer() {
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /**
     * Plays the local file of a voice message; other messages are ignored.
     */
    public void play(EMMessage msg, MediaPlayer.OnCompletionListener listener) {
        if (msg == null || !(msg.getBody() instanceof EMVoiceMessageBody)) {
            Logger.e(TAG, "play: not a voice message");
            return;
        }
        playVoiceFile(((EMVoiceMessageBody) msg.getBody()).getLocalUrl(), listener);
    }

    /**
     * listener hears the end of the file, not a stop. A file that cannot be played is logged and
     * nothing plays.
     */
    public void playVoiceFile(String filePath, MediaPlayer.OnCompletionListener listener) {
        stop();
        completionListener = listener;
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    MediaPlayer.OnCompletionListener l = completionListener;
                    stop();
                    if (l != null) {
                        l.onCompletion(mp);
                    }
                }
            });
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (Exception e) {
            Logger.e(TAG, "playVoiceFile-e:" + e.getMessage());
            stop();
        }
    }

    public void stop() {
        completionListener = null;
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
            } catch (IllegalStateException ignored) {
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
