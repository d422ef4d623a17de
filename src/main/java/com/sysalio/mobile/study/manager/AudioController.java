/*
 * Plays a list of report sentences one after another on the phone. play turns the sentences into a
 * queue of audio URLs, requests transient audio focus and starts the head of the queue. Each
 * track's completion, including a failed track, calls playNext, which starts the following URL or,
 * once the queue is empty, releases the player and gives the focus back. The caller's listener is
 * handed only to the first track, so it hears a single onStart for the whole run.
 */
package com.sysalio.mobile.study.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;

import com.sysalio.mobile.study.bean.ReportInfoBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the audio of a report's sentences, one after another, holding the audio focus meanwhile.
 */
public class AudioController {
    private final AudioManager audioManager;
    private final AudioPlayer player = new AudioPlayer();
    /**
     * URLs still to play; index 0 is the next one, and play or release empties it.
     */
    private final List<String> queue = new ArrayList<>();
    /**
     * Start listener waiting for the first track; playNext clears it after handing it on.
     */
    private AudioPlayer.PlayListener listener;

    public AudioController(Context context) {
        audioManager = (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Plays the sentences in order; listener hears when the first one starts.
     */
    public void play(List<ReportInfoBean.ListBean.ContentBean> contents, AudioPlayer.PlayListener listener) {
        // A new play drops whatever was still queued; AudioPlayer.play then stops the track
        // already playing.
        queue.clear();
        for (ReportInfoBean.ListBean.ContentBean content : contents) {
            // Sentences with a null or empty audio URL are skipped, so a list with none of them
            // reaches playNext empty: focus is released at once and the listener never hears
            // onStart.
            if (!TextUtils.isEmpty(content.getAudioUrl())) {
                queue.add(content.getAudioUrl());
            }
        }
        this.listener = listener;
        // Passes no focus-change listener, so nothing here reacts to losing the focus;
        // abandonAudioFocus(null) matches the same null listener.
        audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
        playNext();
    }

    /**
     * Wraps one sentence in a list and plays it with no start listener.
     */
    public void playContent(ReportInfoBean.ListBean.ContentBean content) {
        List<ReportInfoBean.ListBean.ContentBean> one = new ArrayList<>();
        one.add(content);
        play(one, null);
    }

    private void playNext() {
        // The end of a run: the last MediaPlayer is freed and the focus taken in play is given
        // back.
        if (queue.isEmpty()) {
            player.release();
            audioManager.abandonAudioFocus(null);
            return;
        }
        // The listener goes only to the first track; with three URLs, the first gets it and the
        // second and third get null.
        AudioPlayer.PlayListener first = listener;
        listener = null;
        // AudioPlayer also calls this completion listener on a play error or a failed setup, so a
        // broken URL is skipped and the run goes on.
        player.play(queue.remove(0), first, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                playNext();
            }
        });
    }

    /**
     * Pauses the current track only; the queue is kept, and nothing here resumes it.
     */
    public void pause() {
        player.pause();
    }

    /**
     * Emptying the queue before releasing the player makes the run stop here rather than move on
     * to another track.
     */
    public void release() {
        queue.clear();
        player.release();
        audioManager.abandonAudioFocus(null);
    }
}
