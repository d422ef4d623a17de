/*
 * Single-voice presenter with its own NineVoicePlayer, defaulting to the ninepath/9 voice URL and
 * otherwise reading the response's nine9 field.
 */
package com.sysalio.mobile.home.presenter;

import com.sysalio.mobile.home.bean.resp.NineVoiceInfo;
import com.sysalio.mobile.home.bean.resp.NineVoiceResp;
import com.sysalio.mobile.home.fragment.NineVoicePlayer;

public class Fragment9Presenter extends NineSingleVoicePresenter {
    public Fragment9Presenter() {
        voicePlayer = new NineVoicePlayer();
    }

    @Override
    protected String defaultUrl() {
        return "http://files.example/media/ninepath/9/voice.mp3";
    }

    @Override
    protected NineVoiceInfo defaultNineVoice(NineVoiceResp nineVoiceResp) {
        return nineVoiceResp.nine9;
    }
}
