/*
 * Offers the same item toggle and play-all modes as Fragment4Presenter, but each clip goes through
 * the inherited path: playVoice looks up the NineVoiceInfo for a position and hands a file-path
 * Observable to the shared player. The view turns an image into a position and gives maxPosition,
 * which bounds play-all. Both modes stop the player, wait 200 ms on the calling thread, install a
 * callback that updates view states, then call playVoice.
 */
package com.sysalio.mobile.home.presenter;

import android.os.SystemClock;
import android.widget.ImageView;

import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.home.bean.resp.NineVoiceInfo;
import com.sysalio.mobile.home.bean.resp.NineVoiceResp;
import com.sysalio.mobile.home.fragment.NineVoicePlayer;
import com.sysalio.mobile.home.view.IFragment4View;

import rx.Observable;
import rx.functions.Func1;

public class Fragment4Presenter2 extends NineMultipleVoicePresenter {
    private static final int CURRENT_PLAY_NONE = 0;
    private static final int CURRENT_PLAY_ITEM = 1;
    private static final int CURRENT_PLAY_ALL = 2;
    private int currentPlay = CURRENT_PLAY_NONE;

    private IFragment4View view;

    public Fragment4Presenter2(IFragment4View view) {
        this.view = view;
        voicePlayer = NineVoicePlayer.getInstance();
    }

    @Override
    public void playVoice(int position) {
        // Unlike F6OperateFragmentPresenter, this playVoice neither stops nor delays, since
        // playItem and playAll stop first; getNineVoiceInfo runs at call time because
        // Observable.just takes a computed value.
        Observable<String> nineVoiceFilePathObservable = Observable.just(getNineVoiceInfo(getDefaultUrlByPosition(position), position))
                .flatMap(new Func1<NineVoiceInfo, Observable<String>>() {
                    @Override
                    public Observable<String> call(NineVoiceInfo nineVoice) {
                        return getNineVoiceFilePath(nineVoice);
                    }
                });
        voicePlayer.getVoiceAndPlay(nineVoiceFilePathObservable);
    }

    public void playItem(final ImageView iv) {
        Logger.d("nineVoice_presenter", "playItem:iv = " + iv + ",view.getPlayItem():" + view.getPlayItem() + ",iv == view.getPlayItem():" + (iv == view.getPlayItem()));
        // Tapping the image the view reports as playing stops it; any other image stops the
        // current clip and plays its own position.
        if (iv == view.getPlayItem()) {
            currentPlay = CURRENT_PLAY_NONE;
            stopVoice();
        } else {
            stopVoice();
            // Blocks the calling thread for 200 ms between stopping and installing the new
            // callback.
            SystemClock.sleep(200);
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
                    // Error and normal end both restore iv's stop look and clear the play item, so
                    // a later tap on iv counts as a fresh start.
                    view.setViewStopStatus(iv);
                    view.setPlayItem(null);
                    currentPlay = CURRENT_PLAY_NONE;
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onEnd(boolean isUserEnd) {
                    view.setViewStopStatus(iv);
                    view.setPlayItem(null);
                    currentPlay = CURRENT_PLAY_NONE;
                }
            });
            // The view turns the tapped image into a position, which selects both the default URL
            // and the nine4 entry.
            playVoice(view.getPositionByImageView(iv));
        }
    }

    private int playAllIndex;

    public void playAll(final ImageView iv) {
        // A repeated tap only stops the player; currentPlay stays CURRENT_PLAY_ALL here and resets
        // through onError or onEnd.
        if (currentPlay == CURRENT_PLAY_ALL) {
            stopVoice();
        } else {
            stopVoice();
            SystemClock.sleep(200);
            currentPlay = CURRENT_PLAY_ALL;
            playAllIndex = 0;
            voicePlayer.setPlayCallback(new NineVoicePlayer.IPlayCallback() {
                @Override
                public void onStart() {
                    // playAllIndex is read when the clip starts, so the highlighted image tracks
                    // the clip in play.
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
                    currentPlay = CURRENT_PLAY_NONE;
                }

                @Override
                public void onCompleted() {

                }

                @Override
                public void onEnd(boolean isUserEnd) {
                    view.setViewStopStatus(iv, view.getImageViewByIndex(playAllIndex));
                    view.setPlayItem(null);
                    if (!isUserEnd) {
                        playAllIndex++;
                        // The bound is inclusive: with maxPosition 5, clips 0 to 5 play, then
                        // index 6 fails the check and the mode returns to CURRENT_PLAY_NONE.
                        if (playAllIndex <= view.maxPosition()) {
                            playVoice(playAllIndex);
                        } else {
                            currentPlay = CURRENT_PLAY_NONE;
                        }
                    } else {
                        currentPlay = CURRENT_PLAY_NONE;
                    }
                }
            });
            playVoice(playAllIndex);
        }
    }

    @Override
    protected String getDefaultUrlByPosition(int position) {
        String defaultUrl = null;
        // Positions 0 to 5 have default URLs; any other position gives null.
        switch (position) {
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

    @Override
    protected NineVoiceInfo defaultNineVoiceByPosition(NineVoiceResp nineVoiceResp, int position) {
        // Reads the entry at position from the response's nine4 list.
        return nineVoiceResp.nine4.get(position);
    }
}
