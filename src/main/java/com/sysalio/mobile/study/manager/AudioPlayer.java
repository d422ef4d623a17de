/*
 * Wraps a single MediaPlayer that is rebuilt for every URL. play frees any previous player,
 * prepares the new one asynchronously and starts it once prepared, then tells the optional
 * listener. Completion, a player error and a failed setup all end in the same onCompletion
 * callback, so a caller can treat every end the same way and move on. pause and release act only
 * on the current player and do nothing when there is none.
 */
package com.sysalio.mobile.study.manager;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.sysalio.mobile.common.utils.Logger;

/**
 * Plays one audio at a time on the phone through MediaPlayer.
 */
public class AudioPlayer {
    /**
     * Log tag for Logger.
     */
    private static final String TAG = "AudioPlayer";

    public interface PlayListener {
        /** The sound has started. */
        void onStart();
    }

    /**
     * The current player, or null before the first play and after release.
     */
    private MediaPlayer player;

    /**
     * Stops what plays and plays url; onCompletion hears when it ended or could not be played.
     */
    public void play(String url, final PlayListener listener, final MediaPlayer.OnCompletionListener onCompletion) {
        // Freeing the previous player first means at most one MediaPlayer exists at a time, and
        // its callbacks stop.
        release();
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // prepareAsync returns before the audio is ready, so playback starts here; onStart fires
        // right after start().
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                if (listener != null) {
                    listener.onStart();
                }
            }
        });
        player.setOnCompletionListener(onCompletion);
        // Returning true marks the error as handled, so MediaPlayer does not also fire the
        // completion listener; the handler calls it itself, so the caller hears exactly one end.
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Logger.e(TAG, "play error " + what + "/" + extra);
                onCompletion.onCompletion(mp);
                return true;
            }
        });
        // setDataSource can throw for a bad URL or state; the player is then freed, and
        // onCompletion gets null, so completion listeners must not rely on their MediaPlayer
        // argument.
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            Logger.e(TAG, "play:" + e.getMessage());
            release();
            onCompletion.onCompletion(null);
        }
    }

    public void pause() {
        // Pausing only while playing keeps pause from being called on a player that is still
        // preparing or already stopped.
        if (player != null && player.isPlaying()) {
            player.pause();
        }
    }

    /**
     * Setting the field to null makes a later pause or release a no-op.
     */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
