/*
 * NineVoicePlayer downloads a voice file through NineVoiceObservable, saves it with FileUtil and
 * plays it with a single MediaPlayer. currentStatus tracks three states: IDLE, DOWNLOADING and
 * PLAYING. There are two routes. getVoiceAndPlay(url, path) downloads, saves and plays in one
 * step. Alternatively, nineVoiceObservable builds an Observable of the saved path, which the
 * Observable overload of getVoiceAndPlay subscribes to and checks on disk. Subscribing sets
 * DOWNLOADING, start sets PLAYING, and a failed save, natural completion or stop returns to IDLE.
 * Progress goes to one IPlayCallback, set with setPlayCallback and cleared by release.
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

public class NineVoicePlayer {

    private static final String TAG = "nineVoice_Player";
    /**
     * The status decides what stop does and whether onPrepared starts playback.
     */
    private int currentStatus = IDLE;//0空闲 1下载 2播放

    public static final int IDLE = 0;
    public static final int DOWNLOADING = 1;
    public static final int PLAYING = 2;

    /**
     * getInstance creates the shared instance on its first call; the public constructor still lets
     * callers make separate players.
     */
    private static NineVoicePlayer instance = null;
    private MediaPlayer mediaPlayer;
    private Subscription voiceSubscription;
    private IPlayCallback playCallback;

    public interface IPlayCallback{
        void onStart();
        void onCompleted();
        void onError(Throwable e);
        void onNext(boolean isDownloadSuccess);
        void onEnd(boolean isStop);
    }

    public NineVoicePlayer(){
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(completionListener);
        mediaPlayer.setOnPreparedListener(onPreparedListener);
    }

    /**
     * A natural end returns to IDLE and reports onEnd(false), which separates it from stop, where
     * onEnd(true) is reported.
     */
    private MediaPlayer.OnCompletionListener completionListener = new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Logger.d(TAG, "mp-onCompletion");
            currentStatus = IDLE;
            if(playCallback != null){
                playCallback.onEnd(false);
            }
        }
    };

    private MediaPlayer.OnPreparedListener onPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // prepareAsync finishes here. Playback starts only if the status is still PLAYING, so
            // a stop that arrives during preparation keeps it silent.
            if(currentStatus == PLAYING){
                mediaPlayer.start();
            }
        }
    };

    public static NineVoicePlayer getInstance(){
        if(instance == null){
            synchronized (NineVoicePlayer.class){
                if(instance == null){
                    instance = new NineVoicePlayer();
                }
            }
        }
        return instance;
    }

    //下载并且播放
    public void getVoiceAndPlay(String voiceUrl, @NonNull final String saveFilePath){
        //下载网络资源，保存到指定目录。订阅者会收到保存结果或者一个error 或者 onCompleted
        voiceSubscription = NineVoiceObservable.nineVoiceFileFromServer(voiceUrl)
                .map(new Func1<ResponseBody, Boolean>() {
                    @Override
                    public Boolean call(ResponseBody responseBody) {
                        return FileUtil.saveInputSteamToFile(responseBody.byteStream(), saveFilePath);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onStart() {
                        Logger.d(TAG, "getVoiceAndPlay-onStart");
                        currentStatus = DOWNLOADING;
                        if(playCallback != null){
                            playCallback.onStart();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if(playCallback != null){
                            playCallback.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "downloadTtsAndPlay-onError:"+e.getMessage());
                        if(playCallback != null){
                            playCallback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(Boolean aBoolean) {
                        Logger.d(TAG, "downloadTtsAndPlay-onNext:"+aBoolean);
                        if(playCallback != null){
                            playCallback.onNext(aBoolean);
                        }
                        // A successful save starts playback. A failed save returns to IDLE after
                        // onNext(false) has already been reported.
                        if(aBoolean){
                            start(saveFilePath);
                        }else{
                            currentStatus = IDLE;
                        }
                    }
                });
    }

    // 转换成local path，等待下载并且播放
    public Observable<String> nineVoiceObservable(String voiceUrl, final String saveFilePath){
        //下载网络资源，保存到指定目录。订阅者会收到保存路径或者一个error 或者 onCompleted
        Observable<String> voiceObservable = NineVoiceObservable.nineVoiceFileFromServer(voiceUrl)
                .map(new Func1<ResponseBody, Boolean>() {
                    @Override
                    public Boolean call(ResponseBody responseBody) {
                        return FileUtil.saveInputSteamToFile(responseBody.byteStream(), saveFilePath);
                    }
                })
                .flatMap(new Func1<Boolean, Observable<String>>() {
                    @Override
                    public Observable<String> call(Boolean aBoolean) {
                        // The path is emitted either way; a failed save removes the file first, so
                        // the file check in the Observable overload of getVoiceAndPlay fails.
                        if(!aBoolean){
                            new File(saveFilePath).delete();
                        }
                        return Observable.just(saveFilePath);
                    }
                });
        return voiceObservable;
    }

    //获取声音文件成功后播放
    public void getVoiceAndPlay(Observable<String> observable){
        // The same thread split as the first overload applies. Here, playability is judged by
        // whether the path exists on disk as a regular file. For example, a failed save deletes
        // the file, so the check is false: onNext(false) is reported and the status goes back to
        // IDLE.
        voiceSubscription = observable.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onStart() {
                        Logger.d(TAG, "getVoiceAndPlay-onStart");
                        currentStatus = DOWNLOADING;
                        if(playCallback != null){
                            playCallback.onStart();
                        }
                    }

                    @Override
                    public void onCompleted() {
                        if(playCallback != null){
                            playCallback.onCompleted();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "downloadTtsAndPlay-onError:"+e.getMessage());
                        if(playCallback != null){
                            playCallback.onError(e);
                        }
                    }

                    @Override
                    public void onNext(String saveFilePath) {
                        File f = new File(saveFilePath);
                        boolean falgFileExist = f.exists() && f.isFile();
                        Logger.d(TAG, "downloadTtsAndPlay-onNext:"+falgFileExist);
                        if(playCallback != null){
                            playCallback.onNext(falgFileExist);
                        }
                        if(falgFileExist){
                            start(saveFilePath);
                        }else{
                            currentStatus = IDLE;
                        }
                    }
                });
    }

    private void getVoice(String voiceUrl, String saveFilePath){

    }

    private void getVoiceFromDirectory(String saveFilePath){

    }

    private void start(String saveFilePath){

        // PLAYING is set before prepareAsync so that onPrepared starts playback. reset lets the
        // one MediaPlayer take a new data source after an earlier track. prepareAsync returns at
        // once.
        currentStatus = PLAYING;

        try {
            mediaPlayer.reset();
            mediaPlayer.setDataSource(saveFilePath);
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Logger.e(TAG, "start-e:"+e.getMessage());
            if(playCallback != null){
                playCallback.onError(e);
            }
        }
    }
    /**
     * Acts by status: IDLE does nothing. DOWNLOADING cancels the subscription and reports
     * onEnd(true). PLAYING stops the player if it is already playing and reports onEnd(true);
     * a player still preparing does not start.
     */
    public void stop(){
        Logger.d(TAG, "stop");
        if(currentStatus == IDLE){
            return;
        }
        if(currentStatus == DOWNLOADING){
            currentStatus = IDLE;
            // Cancelling the subscription stops onNext from arriving, so start is never called for
            // this download.
            unSubscribe();
            if(playCallback != null){
                playCallback.onEnd(true);
            }
            return;
        }
        if(currentStatus == PLAYING && mediaPlayer != null){
            currentStatus = IDLE;
            // During preparation isPlaying is false, so stop is skipped; the IDLE status set above
            // stops onPrepared from starting playback.
            if(mediaPlayer.isPlaying()){
                mediaPlayer.stop();
            }
            if(playCallback != null){
                playCallback.onEnd(true);
            }
            return;
        }
    }

    public void release(){
        // Only the callback is cleared; later player events are still handled but reported to no
        // one.
        playCallback = null;
    }

    private void unSubscribe(){
        // Unsubscribe runs only for a live subscription, so repeated stop calls are harmless.
        if(voiceSubscription != null && !voiceSubscription.isUnsubscribed()){
            voiceSubscription.unsubscribe();
        }
    }

    public void setPlayCallback(IPlayCallback playCallback){
        // Only one callback is held; setting a new one replaces the previous one.
        this.playCallback = playCallback;
    }
}
