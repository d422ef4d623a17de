/*
 * Single-voice presenter defaulting to the ninepath/6 voice_0 URL, with its server entry at nine6
 * index 3.
 */
package com.sysalio.mobile.home.presenter;

import com.sysalio.mobile.home.bean.resp.NineVoiceInfo;
import com.sysalio.mobile.home.bean.resp.NineVoiceResp;
import com.sysalio.mobile.home.fragment.NineVoicePlayer;

public class Fragment6Presenter extends NineSingleVoicePresenter {

    public Fragment6Presenter() {
        // Creates its own player instead of taking NineVoicePlayer.getInstance().
        voicePlayer = new NineVoicePlayer();
    }
    @Override
    protected String defaultUrl() {
        return "http://files.example/media/ninepath/6/voice_0.mp3";
    }

    @Override
    protected NineVoiceInfo defaultNineVoice(NineVoiceResp nineVoiceResp) {
        NineVoiceInfo nineVoiceInfo=null;
        try {
            // Any exception here, such as a null response or a list with fewer than four entries,
            // yields null instead.
            nineVoiceInfo=nineVoiceResp.nine6.get(3);
        }catch (Exception e){
        }
        return nineVoiceInfo;
    }
}
