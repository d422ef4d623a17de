/*
 * Plays one of three voice clips chosen by position on the shared NineVoicePlayer, after stopping
 * whatever was playing. playVoice pairs the position with a default URL, resolves it through the
 * inherited getNineVoiceInfo and getNineVoiceFilePath, and hands the path Observable to the player
 * delayed by two seconds.
 */
package com.sysalio.mobile.home.presenter;

import com.sysalio.mobile.home.bean.resp.NineVoiceInfo;
import com.sysalio.mobile.home.bean.resp.NineVoiceResp;
import com.sysalio.mobile.home.fragment.NineVoicePlayer;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Func1;

public class F6OperateFragmentPresenter extends NineMultipleVoicePresenter {

    public F6OperateFragmentPresenter() {
        voicePlayer = NineVoicePlayer.getInstance();
    }

    @Override
    public void playVoice(int position) {
        stopVoice();
        // getNineVoiceInfo runs right here when playVoice is called, because Observable.just takes
        // an already computed value; only getNineVoiceFilePath waits for subscription through
        // flatMap.
        Observable<String> nineVoiceFilePathObservable = Observable.just(getNineVoiceInfo(getDefaultUrlByPosition(position), position))
                .flatMap(new Func1<NineVoiceInfo, Observable<String>>() {
                    @Override
                    public Observable<String> call(NineVoiceInfo nineVoice) {
                        return getNineVoiceFilePath(nineVoice);
                    }
                }).delay(2, TimeUnit.SECONDS);
        voicePlayer.getVoiceAndPlay(nineVoiceFilePathObservable);
    }

    @Override
    protected String getDefaultUrlByPosition(int position) {
        String defaultUrl = null;
        // Positions 0 to 2 map to voice_1 to voice_3; any other position gives null.
        switch (position) {
            case 0:
                defaultUrl = "http://files.example/media/ninepath/6/voice_1.mp3";
                break;
            case 1:
                defaultUrl = "http://files.example/media/ninepath/6/voice_2.mp3";
                break;
            case 2:
                defaultUrl = "http://files.example/media/ninepath/6/voice_3.mp3";
                break;
            default:
                break;
        }
        return defaultUrl;
    }

    @Override
    protected NineVoiceInfo defaultNineVoiceByPosition(NineVoiceResp nineVoiceResp, int position) {
        // Picks the entry at the same position in the response's nine6 list.
        return nineVoiceResp.nine6.get(position);
    }
}
