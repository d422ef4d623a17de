/*
 * Downloads a voice file from a URL, saves it to a local path and plays it with one reused
 * MediaPlayer, reporting each step to an optional IPlayCallback. getVoiceAndPlay(url, path) builds
 * and subscribes its own download chain, while nineVoiceObservable only builds a chain that emits
 * the saved path, which getVoiceAndPlay(Observable) can then subscribe. Both subscribers set
 * currentStatus to DOWNLOADING when they start, and their onNext either calls start to play the
 * file or falls back to IDLE. stop() reads currentStatus to choose between cancelling the download
 * and stopping the player. The completion listener returns the status to IDLE when playback ends,
 * so a callback must be set before a download begins to receive onStart.
 */
package com.sysalio.mobile.home.fragment;

import android.media.MediaPlayer;
import android.support.annotation.NonNull;

import com.sysalio.mobile.common.utils.FileUtil;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.home.http.NineVoiceObservable;

import java.io.File;
import java.io.IOException;

import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class NineVoicePlayer2 {
    private static final String TAG = "NineVoicePlayer";

    /**
     * Holds only the latest download subscription; a second download overwrites it, so stop() can
     * only cancel the most recent one.
     */
    private Subscription voiceSubscription;
    private MediaPlayer mediaPlayer;
    private IPlayCallback playCallback;

    public static final int IDLE = 0;
    public static final int DOWNLOADING = 1;
    public static final int PLAYING = 2;
    /**
     * Decides what stop() does: IDLE does nothing, DOWNLOADING cancels the subscription, PLAYING
     * stops the player.
     */
    private int currentStatus = IDLE;


    /**
     * Created lazily by getInstance; the constructor is public, so other instances can still be
     * made directly.
     */
    private static NineVoicePlayer2 instance = null;

    /**
     * Checks the instance twice, once outside and once inside the class lock, so that two threads
     * racing past the first null check do not both construct it.
     */
    public static NineVoicePlayer2 getInstance() {
        if (instance == null) {
            synchronized (NineVoicePlayer2.class) {
                if (instance == null) {
                    instance = new NineVoicePlayer2();
                }
            }
        }
        return instance;
    }


    /**
     * One MediaPlayer is created per instance and reused for every clip, because start resets it
     * before loading each new file.
     */
    public NineVoicePlayer2() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);
    }


    /**
     * 播放完毕的回调
     *
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.d(TAG, "mp-onCompletion");
            // This runs only when playback reaches its natural end, so onEnd(false) here means the
            // clip finished; stop() sends its own onEnd(true).
            currentStatus = IDLE;
            if (playCallback != null) {
                playCallback.onEnd(false);
            }
        }
    };




    /**
     * 获取声音文件，并播放
     */
    public void getVoiceAndPlay(String voiceUrl,@NonNull final String saveFilePath) {
        // subscribeOn(io) runs the download and the file save off the main thread, and
        // observeOn(mainThread) delivers every subscriber callback except onStart on the main
        // thread, where start prepares the player.
        voiceSubscription = NineVoiceObservable.nineVoiceFileFromServer(voiceUrl)
                .map(new Func1<ResponseBody, Boolean>() {
                    @Override
                    public Boolean call(ResponseBody responseBody) {
                        // A failed save yields false rather than an error, so it reaches
                        // onNext(false) and the status goes back to IDLE.
                        return FileUtil.saveInputSteamToFile(responseBody.byteStream(), saveFilePath);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onStart() {
                        Logger.d(TAG, "getVoiceAndPlay-onStart");
                        // onStart runs on the calling thread at subscribe time, before any bytes
                        // arrive, so stop() already sees DOWNLOADING.
                        currentStatus = DOWNLOADING;
                        if (playCallback != null) {
                            playCallback.onStart();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if (playCallback != null) {
                            playCallback.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "downloadTtsAndPlay-onError:" + e.getMessage());
                        if (playCallback != null) {
                            playCallback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.d(TAG, "downloadTtsAndPlay-onNext:" + aBoolean);
                        if (playCallback != null) {
                            playCallback.onNext(aBoolean);
                        }
                        // true means the file was written, so playback starts from saveFilePath;
                        // onCompleted still follows in either case.
                        if (aBoolean) {
                            start(saveFilePath);
                        } else {
                            currentStatus = IDLE;
                        }
                    }
                });
    }


    /**
     * 获取声音文件并保存，返回保存路径
     */
    public Observable<String> nineVoiceObservable(String voiceUrl,final String saveFilePath) {
       // Returns the chain without subscribing, so nothing is downloaded until someone subscribes,
       // for example getVoiceAndPlay(Observable).
       return NineVoiceObservable.nineVoiceFileFromServer(voiceUrl)
                .map(new Func1<ResponseBody, Boolean>() {
                    @Override
                    public Boolean call(ResponseBody responseBody) {
                        return FileUtil.saveInputSteamToFile(responseBody.byteStream(), saveFilePath);
                    }
                })
               .flatMap(new Func1<Boolean, Observable<String>>() {
                   @Override
                   public Observable<String> call(Boolean aBoolean) {
                       // The path is emitted only when the save succeeded; a failed save ends the
                       // stream with an error.
                       if (!aBoolean) {
                           return Observable.error(new IOException("save voice file failed: " + saveFilePath));
                       }
                       return Observable.just(saveFilePath);
                   }
               })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io());

    }

    /**
     * Accepts any Observable of file paths, such as the one from nineVoiceObservable, and keeps
     * its subscription so stop() can cancel it.
     */
    public void getVoiceAndPlay(Observable<String> observable){

        voiceSubscription = observable.subscribe(new Subscriber<String>() {
            @Override
            public void onStart() {
                Logger.d(TAG, "getVoiceAndPlay-onStart");
                currentStatus = DOWNLOADING;
                if (playCallback != null) {
                    playCallback.onStart();
                }
            }

            @Override
            public void onCompleted() {
                if (playCallback != null) {
                    playCallback.onCompleted();
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG, "downloadTtsAndPlay-onError:" + e.getMessage());
                // Resetting to IDLE makes a later stop() return at once instead of unsubscribing a
                // stream that has already ended.
                currentStatus = IDLE;
                if (playCallback != null) {
                    playCallback.onError(e);
                }
            }

            @Override
            public void onNext(String s) {
                // The path is played only if it names an existing regular file; a missing path or
                // a directory reports onNext(false) and leaves the status IDLE.
                File file = new File(s);
                boolean b =false;
                if (file.exists() && file.isFile()){
                    b = true;
                }
                Logger.d(TAG, "downloadTtsAndPlay-onNext:" + b);
                if (playCallback != null) {
                    playCallback.onNext(b);
                }
                if (b) {
                    start(s);
                } else {
                    currentStatus = IDLE;
                }
            }
        });
    }


    private void getVoice(String voiceUrl,String savePath){

    }

    private void getVoiceFromDirectory(String filePath){

    }

    /**
     * 播放
     */
    private void start(String filePath) {
        // The status is set before the player is prepared, so stop() can act as soon as playback
        // starts.
        currentStatus = PLAYING;
        try {
            // reset() returns the player to its idle state, which setDataSource requires after an
            // earlier clip was played or stopped.
            mediaPlayer.reset();
            mediaPlayer.setDataSource(filePath);
            // prepare() blocks until the file is ready; here it runs on the main thread because
            // the subscribers observe there.
            mediaPlayer.prepare();
            mediaPlayer.start();
        } catch (IOException e) {
            // A load failure is reported through onError only; no onEnd follows.
            Logger.e(TAG, "start-e:" + e.getMessage());
            if (playCallback != null) {
                playCallback.onError(e);
            }
        }


    }

    /**
     * 停止播放或者下载
     */
    public void stop() {
        Logger.d(TAG, "stop");
        if (currentStatus == IDLE) {
            return;
        }
        if (currentStatus == DOWNLOADING) {
            // Unsubscribing stops further download callbacks, so none of the subscriber's methods
            // run afterwards; onEnd(true) tells the callback the download was stopped.
            currentStatus = IDLE;
            unSubscribe();
            if (playCallback != null) {
                playCallback.onEnd(true);
            }
        } else if (currentStatus== PLAYING){
            // Stops only if the player is actually running; otherwise the status stays PLAYING and
            // no callback is sent.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                currentStatus = IDLE;
                mediaPlayer.stop();
                if (playCallback != null) {
                    playCallback.onEnd(true);
                }
            }
        }
    }

    /**
     * Only the callback is dropped; the MediaPlayer and any running subscription are kept.
     */
    public void release() {
        playCallback = null;
    }

    private void unSubscribe() {
        // The subscription is null before the first download, and unsubscribing twice is skipped.
        if (voiceSubscription != null && !voiceSubscription.isUnsubscribed()) {
            voiceSubscription.unsubscribe();
        }
    }

    public void setPlayCallback(IPlayCallback playCallback) {
        this.playCallback = playCallback;
    }

    /**
     * onStart comes when the download begins, onNext tells whether the file is ready, onCompleted
     * when the stream ends, onError on download, save or load failure, and onEnd on stop (true) or
     * natural finish (false).
     */
    public interface IPlayCallback {
        void onStart();

        void onNext(boolean result);

        void onError(Throwable e);

        void onCompleted();

        void onEnd(boolean forceStop);
    }
}
