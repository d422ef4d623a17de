/*
 * Base presenter that holds the shared voice player and a stop routine that halts it and frees it.
 */
package com.sysalio.mobile.home.presenter;

import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.home.fragment.NineVoicePlayer;

public class NineVoicePresenter extends BasePresenter {

    protected static final String TAG = "nineVoice_presenter";

    /**
     * Null until it is assigned elsewhere; stopVoice checks for that.
     */
    protected NineVoicePlayer voicePlayer;

    public void stopVoice() {
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer.release();
        }
    }

}
