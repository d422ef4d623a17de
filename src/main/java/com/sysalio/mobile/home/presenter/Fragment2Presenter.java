/*
 * Single-voice presenter on the shared NineVoicePlayer whose clip defaults to the ninepath/2 voice
 * URL and is otherwise read from the response's nine2 field.
 */
package com.sysalio.mobile.home.presenter;

import com.sysalio.mobile.home.bean.resp.NineVoiceInfo;
import com.sysalio.mobile.home.bean.resp.NineVoiceResp;
import com.sysalio.mobile.home.fragment.NineVoicePlayer;

public class Fragment2Presenter extends NineSingleVoicePresenter {

    public Fragment2Presenter() {
        this.voicePlayer = NineVoicePlayer.getInstance();
    }

    /**
     * 默认播放url
     */
    @Override
    protected String defaultUrl() {
        return "http://files.example/media/ninepath/2/voice.mp3";
    }

    @Override
    protected NineVoiceInfo defaultNineVoice(NineVoiceResp nineVoiceResp) {
        return nineVoiceResp.nine2;
    }
}
