/*
 * Plays six clips through IFragment4View, either toggling one tapped item or playing all clips in
 * order. currentPlay records the active mode; each mode stops the shared NineVoicePlayer, installs
 * a callback that updates the view's play and stop states, then asks the player for a URL with the
 * fixed mp3Name path. In play-all mode onEnd advances playAllIndex and starts the next URL until
 * getVoiceUrl runs out or the user ends playback.
 */
package com.sysalio.mobile.home.presenter;

import android.os.Environment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.sysalio.mobile.common.presenter.BasePresenter;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.home.fragment.NineVoicePlayer;
import com.sysalio.mobile.home.view.IFragment4View;

import java.io.File;

public class Fragment4Presenter extends BasePresenter {
    private static final String TAG = "Fragment4Presenter";

    /**
     * playAll reads currentPlay to tell a repeated tap from a first one, while playItem compares
     * image views instead.
     */
    private static final int CURRENT_PLAY_NONE = 0;
    private static final int CURRENT_PLAY_ITEM = 1;
    private static final int CURRENT_PLAY_ALL = 2;
    private int currentPlay = CURRENT_PLAY_NONE;

    private IFragment4View view;
    private NineVoicePlayer voicePlayer;
    /**
     * Every getVoiceAndPlay call in this class passes this same path under external storage.
     */
    String mp3Name = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "testDownload" + File.separator + "voice.mp3";

    public Fragment4Presenter(IFragment4View view) {
        this.view = view;
        voicePlayer = NineVoicePlayer.getInstance();
    }

    public void playItem(final ImageView iv, String url) {
        Logger.d(TAG, "playItem:iv = " + iv + ",view.getPlayItem():" + view.getPlayItem() + ",iv == view.getPlayItem():" + (iv == view.getPlayItem()));
        // Identity check: tapping the image the view reports as playing acts as a stop toggle.
        if (iv == view.getPlayItem()) {
            currentPlay = CURRENT_PLAY_NONE;
            stopVoice();
        } else {
            // The old clip is stopped first, and the callback is set before getVoiceAndPlay so its
            // onStart can mark iv as playing.
            stopVoice();
            currentPlay = CURRENT_PLAY_ITEM;
            voicePlayer.setPlayCallback(new NineVoicePlayer.IPlayCallback() {
                @Override
                public void onStart() {
                    view.setViewPlayStatus(iv);
                    view.setPlayItem(iv);
                }

                @Override
                public void onNext(boolean isMediaPlayer) {

                }

                @Override
                public void onError(Throwable t) {
                    // Error and end both restore iv's stop look, clear the play item and return to
                    // CURRENT_PLAY_NONE, so a later tap on iv starts it again.
                    view.setViewStopStatus(iv);
                    view.setPlayItem(null);
                    currentPlay=CURRENT_PLAY_NONE;
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onEnd(boolean isUserEnd) {
                    view.setViewStopStatus(iv);
                    view.setPlayItem(null);
                    currentPlay=CURRENT_PLAY_NONE;
                }
            });
            voicePlayer.getVoiceAndPlay(url, mp3Name);
        }
    }

    private int playAllIndex;
    public void playAll(final ImageView iv) {
        // A repeated tap only stops; currentPlay stays CURRENT_PLAY_ALL here and resets through
        // onError or onEnd.
        if (currentPlay == CURRENT_PLAY_ALL) {
            stopVoice();
        } else {
            stopVoice();
            currentPlay = CURRENT_PLAY_ALL;
            playAllIndex = 0;
            voicePlayer.setPlayCallback(new NineVoicePlayer.IPlayCallback() {
                @Override
                public void onStart() {
                    // playAllIndex is read when the callback fires, so the highlighted image
                    // matches the clip now starting.
                    view.setViewPlayStatus(iv, view.getImageViewByIndex(playAllIndex));
                    view.setPlayItem(view.getImageViewByIndex(playAllIndex));
                }

                @Override
                public void onNext(boolean isMediaPlayer) {
                }

                @Override
                public void onError(Throwable t) {
                    view.setViewStopStatus(iv, view.getImageViewByIndex(playAllIndex));
                    view.setPlayItem(null);
                    currentPlay=CURRENT_PLAY_NONE;
                }

                @Override
                public void onCompleted() {

                }
                @Override
                public void onEnd(boolean isUserEnd) {
                    view.setViewStopStatus(iv, view.getImageViewByIndex(playAllIndex));
                    view.setPlayItem(null);
                    // Example: after clip 5 ends normally, playAllIndex becomes 6, getVoiceUrl
                    // returns null, TextUtils.isEmpty is true and the mode returns to
                    // CURRENT_PLAY_NONE.
                    if (!isUserEnd) {
                        playAllIndex++;
                        String url = getVoiceUrl();
                        if (!TextUtils.isEmpty(url)) {
                            voicePlayer.getVoiceAndPlay(url, mp3Name);
                        }else {
                            currentPlay=CURRENT_PLAY_NONE;
                        }
                    } else {
                        currentPlay=CURRENT_PLAY_NONE;
                    }
                }
            });
            voicePlayer.getVoiceAndPlay(getVoiceUrl(), mp3Name);
        }
    }

    /**
     * Maps playAllIndex 0 to 5 to the six clip URLs in play order; any other index gives null.
     */
    private String getVoiceUrl() {
        String defaultUrl = null;
        switch (playAllIndex) {
            case 0:
                defaultUrl = "http://files.example/media/ninepath/4/taiyang.mp3";
                break;
            case 1:
                defaultUrl = "http://files.example/media/ninepath/4/yazi.mp3";
                break;
            case 2:
                defaultUrl = "http://files.example/media/ninepath/4/xigua.mp3";
                break;
            case 3:
                defaultUrl = "http://files.example/media/ninepath/4/xiangjiao.mp3";
                break;
            case 4:
                defaultUrl = "http://files.example/media/ninepath/4/doremi.mp3";
                break;
            case 5:
                defaultUrl = "http://files.example/media/ninepath/4/Apple_tree.mp3";
                break;
            default:
                break;
        }
        return defaultUrl;
    }

    /**
     * Both playItem and playAll call this before starting a new clip.
     */
    public void stopVoice() {
        if (voicePlayer != null) {
            voicePlayer.stop();
            voicePlayer.release();
        }
    }
}
