package com.sysalio.mobile.im.presenter;

import android.content.Context;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.im.db.EaseUserDbHelper;
import com.sysalio.mobile.im.util.IMNewPlayer;
import com.sysalio.mobile.im.util.IMVoicePlayer;
import com.sysalio.mobile.im.view.IIMMessageView2;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVoiceMessageBody;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Voice-message inbox with a contact filter (IMNewPlayer): shows the voice messages, reports the
 * unread count of the whole inbox, plays one message, or a message and the unread ones after it,
 * each received one announced by speech (who it is from).
 */
public class IMMessagePresenterV3 extends RxJavaPresenter {
    private static final String TAG = "im_MessagePresenterV3";

    private IIMMessageView2 view;
    private Subscription handleSubscription;

    private Context playContext;
    private List<EMMessage> playList;
    private EMMessage playingMessage;
    private int playingMessagePosition;
    private boolean isPlayAll;
    private boolean isStoppedByUser;

    public IMMessagePresenterV3(IIMMessageView2 view) {
        this.view = view;
    }

    @Override
    public void unSubscribeAll() {
        unSubscribe(handleSubscription);
    }

    /**
     * Shows the voice messages of messageList; isAll (the whole list, not one contact's) also
     * reports its unread count. A list that is playing stops.
     */
    public void handleMessages(final List<EMMessage> messageList, final boolean isAll) {
        unSubscribe(handleSubscription);
        if (isPlayAll) {
            stopPlay(playContext, null);
        }
        handleSubscription = Observable.just(messageList == null ? new ArrayList<EMMessage>() : messageList)
                .map(new Func1<List<EMMessage>, List<EMMessage>>() {
                    @Override
                    public List<EMMessage> call(List<EMMessage> list) {
                        return voiceMessages(list);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new Subscriber<List<EMMessage>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        Logger.e(TAG, "handleMessages-onError:" + e.getMessage());
                        view.showInfo(getString(R.string.im_error, e.getMessage()));
                    }

                    @Override
                    public void onNext(List<EMMessage> list) {
                        if (isAll) {
                            view.handleUnreadMsgNum(unreadCount(list));
                        }
                        view.setData(list);
                        view.showMessageList(list);
                        if (list.isEmpty()) {
                            view.hideOperateLayout();
                        }
                    }
                });
    }

    /**
     * The voice messages of list, in its order.
     */
    static List<EMMessage> voiceMessages(List<EMMessage> list) {
        List<EMMessage> voices = new ArrayList<>();
        for (EMMessage msg : list) {
            if (msg.getBody() instanceof EMVoiceMessageBody) {
                voices.add(msg);
            }
        }
        return voices;
    }

    /**
     * How many received messages of list are unread.
     */
    static int unreadCount(List<EMMessage> list) {
        int count = 0;
        for (EMMessage msg : list) {
            if (msg.direct() == EMMessage.Direct.RECEIVE && msg.isUnread()) {
                count++;
            }
        }
        return count;
    }

    public int getPlayingMessagePosition() {
        return playingMessagePosition;
    }

    public void playItem(Context context, boolean isPlayAll, EMMessage message, IMNewPlayer.IPlayListener playListener) {
        stopCurrent(context);
        this.isPlayAll = isPlayAll;
        view.showFabStatus(isPlayAll);
        playList = null;
        playingMessage = message;
        IMNewPlayer.getInstance().play(false, null, message, wrap(context, playListener));
    }

    /**
     * Plays the message at position, then each unread message after it.
     */
    public void playList(Context context, int position, boolean isPlayAll, List<EMMessage> messageList,
                         IMNewPlayer.IPlayListener playListener) {
        stopCurrent(context);
        if (messageList == null || position < 0 || position >= messageList.size()) {
            return;
        }
        this.isPlayAll = isPlayAll;
        view.showFabStatus(isPlayAll);
        playList = messageList;
        playAt(context, position, playListener);
    }

    /**
     * stopListener (may be null) hears onStopStart before and onStopEnd after the stop.
     */
    public void stopPlay(Context context, IMVoicePlayer.IStopListener stopListener) {
        isStoppedByUser = true;
        if (stopListener != null) stopListener.onStopStart();
        IMNewPlayer.getInstance().stop();
        endPlayAll();
        if (stopListener != null) stopListener.onStopEnd();
    }

    /**
     * The screen is no longer visible: what plays stops.
     */
    public void onStop() {
        if (IMNewPlayer.getInstance().getCurrentPlay() != IMNewPlayer.CURRENT_PLAY_NONE) {
            stopPlay(playContext, null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        IMNewPlayer.getInstance().release();
    }

    private void stopCurrent(Context context) {
        playContext = context;
        if (IMNewPlayer.getInstance().getCurrentPlay() != IMNewPlayer.CURRENT_PLAY_NONE) {
            stopPlay(context, null);
        }
        isStoppedByUser = false;
    }

    private void playAt(Context context, int position, IMNewPlayer.IPlayListener playListener) {
        playingMessagePosition = position;
        playingMessage = playList.get(position);
        boolean isPlayTts = playingMessage.direct() == EMMessage.Direct.RECEIVE;
        String tts = isPlayTts ? context.getString(R.string.im_tts_voice_from,
                EaseUserDbHelper.getNicknameByImAccount(playingMessage.getFrom())) : null;
        IMNewPlayer.getInstance().play(isPlayTts, tts, playingMessage, wrap(context, playListener));
    }

    private void endPlayAll() {
        if (isPlayAll) {
            isPlayAll = false;
            view.showFabStatus(false);
        }
    }

    private IMNewPlayer.IPlayListener wrap(final Context context, final IMNewPlayer.IPlayListener playListener) {
        return new IMNewPlayer.IPlayListener() {
            @Override
            public void onStart() {
                if (playListener != null) playListener.onStart();
            }

            @Override
            public void onStartTts() {
                if (playListener != null) playListener.onStartTts();
            }

            @Override
            public void onNextTts(boolean hasNext) {
                if (playListener != null) playListener.onNextTts(hasNext);
            }

            @Override
            public void onErrorTts() {
                if (playListener != null) playListener.onErrorTts();
            }

            @Override
            public void onError(String msg) {
                if (playListener != null) playListener.onError(msg);
            }

            @Override
            public void onEnd() {
                if (playListener != null) playListener.onEnd();
                if (playList != null) {
                    view.playItemEnd(playingMessagePosition);
                }
                if (!isPlayAll || isStoppedByUser || playList == null) {
                    endPlayAll();
                    return;
                }
                int index = playList.indexOf(playingMessage);
                int next = index >= 0 ? index + 1 : playingMessagePosition;
                while (next < playList.size() && !playList.get(next).isUnread()) {
                    next++;
                }
                if (next < playList.size()) {
                    playAt(context, next, playListener);
                } else {
                    endPlayAll();
                }
            }
        };
    }
}
