/*
 * Plays a single voice clip in a loop on the shared NineVoicePlayer until the user stops it.
 * playVoice builds a path Observable from the default URL, installs a callback whose onEnd
 * resubscribes that same Observable, and starts playback; stopVoice stops and releases the player.
 */
package com.sysalio.mobile.home.presenter;

import com.sysalio.mobile.home.bean.resp.NineVoiceInfo;
import com.sysalio.mobile.home.bean.resp.NineVoiceResp;
import com.sysalio.mobile.home.fragment.NineVoicePlayer;

import rx.Observable;
import rx.functions.Func1;

public class F7OperateFragmentPresenter extends NineSingleVoicePresenter {

    public F7OperateFragmentPresenter() {
        voicePlayer = NineVoicePlayer.getInstance();
    }

    @Override
    public void playVoice() {
        // Final so the anonymous callback can capture it; each replay reruns getNineVoiceFilePath
        // but reuses the NineVoiceInfo computed once here.
        final Observable<String> nineVoiceFilePathObservable = Observable.just(getNineVoiceInfo(defaultUrl()))
                .flatMap(new Func1<NineVoiceInfo, Observable<String>>() {
                    @Override
                    public Observable<String> call(NineVoiceInfo nineVoice) {
                        return getNineVoiceFilePath(nineVoice);
                    }
                });
        voicePlayer.setPlayCallback(new NineVoicePlayer.IPlayCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onNext(boolean isMediaPlayer) {

            }

            @Override
            public void onError(Throwable t) {

            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onEnd(boolean isUserEnd) {
                // An end reported with isUserEnd true leaves the loop; every other end starts the
                // clip again.
                if (!isUserEnd)
                    voicePlayer.getVoiceAndPlay(nineVoiceFilePathObservable);
            }
        });
        voicePlayer.getVoiceAndPlay(nineVoiceFilePathObservable);

    }

    @Override
    protected String defaultUrl() {
        return "http://files.example/media/ninepath/7/voice.mp3";
    }

    @Override
    protected NineVoiceInfo defaultNineVoice(NineVoiceResp nineVoiceResp) {
        return nineVoiceResp.nine7;
    }

    @Override
    public void stopVoice() {
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer.release();
        }
    }
}
