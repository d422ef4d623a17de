/*
 * Plays a text as speech, with one shared player per process. downloadTtsAndPlay first stops
 * anything still going on, then fetches the audio through the backend's text-to-speech request on
 * an IO thread, saves it to filePath there, and back on the main thread hands the saved file to
 * the single MediaPlayer. isActive stays true from the start of a request until it fails, playback
 * ends or stop() is called, so stop() reports onEnd(true) only when something was in progress.
 * isPaused lets play() resume only after a real pause().
 */
package com.sysalio.mobile.common.tts;

import android.media.MediaPlayer;

import com.sysalio.mobile.common.tts.http.TTSHttpObservables;
import com.sysalio.mobile.common.utils.FileUtil;
import com.sysalio.mobile.common.utils.Logger;

import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Downloads the speech of a text to a file and plays it. One callback (the last one set) hears:
 * onStart when the download starts, onNext(saved) and onCompleted or onError for the download,
 * onError if the file cannot be played, onEnd(isUserEnd) when playing ends by itself (false) or by
 * stop() (true). Callbacks come on the main thread.
 */
public class TTSPlayer {
    private static final String TAG = "TTSPlayer";

    /**
     * Created lazily by getInstance, which is synchronized so that two threads cannot each build a
     * player.
     */
    private static TTSPlayer instance;

    /**
     * The same MediaPlayer serves every request; playFile resets it before each new file.
     */
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private IPlayCallback playCallback;
    private Subscription downloadSubscription;
    /**
     * Read and cleared by stopQuietly so that it can tell whether a download or playback was still
     * running.
     */
    private boolean isActive;
    /**
     * True only between a pause() that took effect and the next play(), stop or new file.
     */
    private boolean isPaused;

    public static synchronized TTSPlayer getInstance() {
        if (instance == null) {
            instance = new TTSPlayer();
        }
        return instance;
    }

    private TTSPlayer() {
        // A natural end of playback clears isActive, so a stop() after it sees nothing active and
        // does not report onEnd(true) as well.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                isActive = false;
                if (playCallback != null) playCallback.onEnd(false);
            }
        });
    }

    /**
     * Only one callback is kept; setting another replaces it, and null makes all events silent.
     */
    public void setPlayCallback(IPlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    /**
     * Stops what plays, then downloads the speech of tts to filePath and plays it.
     */
    public void downloadTtsAndPlay(String tts, final String filePath) {
        // The previous download is cancelled and playback stopped without onEnd, so the old
        // request cannot start playing over the new one.
        stopQuietly();
        isActive = true;
        if (playCallback != null) playCallback.onStart();
        // The subscription is kept so that stopQuietly can cancel a download that is still
        // running.
        downloadSubscription = TTSHttpObservables.ttsVoiceFromSogou(tts)
                .map(new Func1<ResponseBody, Boolean>() {
                    @Override
                    public Boolean call(ResponseBody responseBody) {
                        // This runs on the IO thread; an IO failure gives false rather than an
                        // exception, so the callback hears onNext(false) and onCompleted, not
                        // onError.
                        return FileUtil.saveInputSteamToFile(responseBody.byteStream(), filePath);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {
                        if (playCallback != null) playCallback.onCompleted();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "downloadTtsAndPlay-onError:" + e.getMessage());
                        isActive = false;
                        if (playCallback != null) playCallback.onError();
                    }

                    @Override
                    public void onNext(Boolean saved) {
                        // A failed save ends the request before the callback hears it, and only a
                        // saved file goes on to play.
                        if (!saved) isActive = false;
                        if (playCallback != null) playCallback.onNext(saved);
                        if (saved) playFile(filePath);
                    }
                });
    }

    private void playFile(String filePath) {
        try {
            // reset returns the player to idle from whatever state the last file left it in, which
            // setDataSource needs; prepare then blocks the calling thread until the file is ready.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            mediaPlayer.prepare();
            mediaPlayer.start();
            isPaused = false;
        } catch (IOException | RuntimeException e) {
            Logger.e(TAG, "playFile-e:" + e.getMessage());
            isActive = false;
            if (playCallback != null) playCallback.onError();
        }
    }

    public void pause() {
        // Nothing happens while the audio is still downloading or after it has ended, so play()
        // cannot resume in those cases.
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            isPaused = true;
        }
    }

    /**
     * Goes on after pause().
     */
    public void play() {
        // Without this guard, start() could restart a player that was stopped or never prepared.
        if (isPaused) {
            mediaPlayer.start();
            isPaused = false;
        }
    }

    /**
     * Ends the download or the playing; the callback hears onEnd(true) if something was going on.
     */
    public void stop() {
        // stopQuietly always runs, even with no callback set; only the report depends on it.
        if (stopQuietly() && playCallback != null) {
            playCallback.onEnd(true);
        }
    }

    private boolean stopQuietly() {
        // Taken before the flags are cleared, because it is the result.
        boolean wasActive = isActive;
        isActive = false;
        isPaused = false;
        // Unsubscribing keeps a download result that is still pending from reaching onNext and
        // calling playFile.
        if (downloadSubscription != null && !downloadSubscription.isUnsubscribed()) {
            downloadSubscription.unsubscribe();
        }
        try {
            // MediaPlayer can throw IllegalStateException from isPlaying in some states; it is
            // logged here so that stopping never fails.
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            Logger.e(TAG, "stop-e:" + e.getMessage());
        }
        return wasActive;
    }

    /**
     * onNext's argument carries whether the audio file was saved.
     */
    public interface IPlayCallback {
        void onStart();

        void onNext(boolean hasNext);

        void onCompleted();

        void onError();

        void onEnd(boolean isUserEnd);
    }
}
