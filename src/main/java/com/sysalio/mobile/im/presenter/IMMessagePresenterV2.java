package com.sysalio.mobile.im.presenter;

import android.content.Context;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.im.util.IMVoicePlayer;
import com.sysalio.mobile.im.view.IIMMessageView2;
import com.hyphenate.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Voice-message list with a contact filter (IMVoicePlayer): shows the voice messages, reports the
 * unread count of the whole list, plays one message or a message and the unread ones after it.
 */
public class IMMessagePresenterV2 extends RxJavaPresenter {
    private static final String TAG = "im_MessagePresenterV2";

    private IIMMessageView2 view;
    private Subscription handleSubscription;

    private Context playContext;
    private List<EMMessage> playList;
    private EMMessage playingMessage;
    private int playingMessagePosition;
    private boolean isPlayAll;
    private boolean isStoppedByUser;

    public IMMessagePresenterV2(IIMMessageView2 view) {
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
                        return IMMessagePresenterV3.voiceMessages(list);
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
                            view.handleUnreadMsgNum(IMMessagePresenterV3.unreadCount(list));
                        }
                        view.setData(list);
                        view.showMessageList(list);
                        if (list.isEmpty()) {
                            view.hideOperateLayout();
                        }
                    }
                });
    }

    public int getPlayingMessagePosition() {
        return playingMessagePosition;
    }

    public void playItem(Context context, boolean isPlayAll, EMMessage message, IMVoicePlayer.IPlayListener playListener) {
        stopCurrent(context);
        this.isPlayAll = isPlayAll;
        view.showFabStatus(isPlayAll);
        playList = null;
        playingMessage = message;
        IMVoicePlayer.getInstance(context).play(false, message, wrap(context, playListener));
    }

    /**
     * Plays the message at position, then each unread message after it.
     */
    public void playList(Context context, int position, boolean isPlayAll, List<EMMessage> messageList,
                         IMVoicePlayer.IPlayListener playListener) {
        stopCurrent(context);
        if (messageList == null || position < 0 || position >= messageList.size()) {
            return;
        }
        this.isPlayAll = isPlayAll;
        view.showFabStatus(isPlayAll);
        playList = messageList;
        playAt(context, position, playListener);
    }

    public void stopPlay(Context context, IMVoicePlayer.IStopListener stopListener) {
        isStoppedByUser = true;
        IMVoicePlayer.getInstance(context).stop(stopListener);
        endPlayAll();
    }

    private void stopCurrent(Context context) {
        playContext = context;
        if (!IMVoicePlayer.getInstance(context).isStopPlay()) {
            stopPlay(context, null);
        }
        isStoppedByUser = false;
    }

    private void playAt(Context context, int position, IMVoicePlayer.IPlayListener playListener) {
        playingMessagePosition = position;
        playingMessage = playList.get(position);
        IMVoicePlayer.getInstance(context).play(false, playingMessage, wrap(context, playListener));
    }

    private void endPlayAll() {
        if (isPlayAll) {
            isPlayAll = false;
            view.showFabStatus(false);
        }
    }

    private IMVoicePlayer.IPlayListener wrap(final Context context, final IMVoicePlayer.IPlayListener playListener) {
        return new IMVoicePlayer.IPlayListener() {
            @Override
            public void onStart() {
                if (playListener != null) playListener.onStart();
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
