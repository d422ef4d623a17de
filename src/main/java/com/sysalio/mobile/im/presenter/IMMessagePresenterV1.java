package com.sysalio.mobile.im.presenter;

import android.content.Context;

import com.sysalio.mobile.R;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.im.util.IMVoicePlayer;
import com.sysalio.mobile.im.view.IIMMessageView;
import com.hyphenate.chat.EMMessage;

import java.util.List;

import rx.Subscriber;

/**
 * Base of the V1 message lists: subclasses choose the messages (handleMessages) and hand them to
 * messageSubscriber(); this class plays one message or the list from a position on, one after
 * another, through IMVoicePlayer.
 */
public abstract class IMMessagePresenterV1 extends RxJavaPresenter {
    private static final String TAG = "im_MessagePresenterV1";

    protected IIMMessageView view;
    private Subscriber<List<EMMessage>> messageSubscriber;

    private List<EMMessage> playList;
    private EMMessage playingMessage;
    private int playingMessagePosition;
    private boolean isPlayAll;
    private boolean isStoppedByUser;

    public IMMessagePresenterV1(IIMMessageView view) {
        this.view = view;
    }

    /**
     * Chooses and orders the messages to show, then passes them to messageSubscriber().
     */
    public abstract void handleMessages(List<EMMessage> messageList);

    /**
     * Shows the messages it receives; only the latest one stays subscribed.
     */
    protected Subscriber<List<EMMessage>> messageSubscriber() {
        unSubscribe(messageSubscriber);
        messageSubscriber = new Subscriber<List<EMMessage>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Logger.e(TAG, "messageSubscriber-onError:" + e.getMessage());
                view.showInfo(getString(R.string.im_error, e.getMessage()));
            }

            @Override
            public void onNext(List<EMMessage> messageList) {
                view.setData(messageList);
                view.showMessageList(messageList);
            }
        };
        return messageSubscriber;
    }

    @Override
    public void unSubscribeAll() {
        unSubscribe(messageSubscriber);
    }

    public int getPlayingMessagePosition() {
        return playingMessagePosition;
    }

    /**
     * Plays one message; a list that is playing stops first.
     */
    public void playItem(Context context, boolean isPlayAll, EMMessage message, IMVoicePlayer.IPlayListener playListener) {
        stopCurrent(context);
        this.isPlayAll = isPlayAll;
        view.showFabStatus(isPlayAll);
        playList = null;
        playingMessage = message;
        IMVoicePlayer.getInstance(context).play(false, message, wrap(context, playListener));
    }

    /**
     * Plays messageList from position to its end. The list may shrink or grow while it plays (the
     * view removes or adds items): the next item is the one after the message that just ended.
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

    /**
     * Stops what is playing; a list does not go on to its next message.
     */
    public void stopPlay(Context context, IMVoicePlayer.IStopListener stopListener) {
        isStoppedByUser = true;
        IMVoicePlayer.getInstance(context).stop(stopListener);
        endPlayAll();
    }

    private void stopCurrent(Context context) {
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
                if (!isPlayAll || isStoppedByUser || playList == null) {
                    endPlayAll();
                    return;
                }
                int index = playList.indexOf(playingMessage);
                int next = index >= 0 ? index + 1 : playingMessagePosition;
                if (next < playList.size()) {
                    playAt(context, next, playListener);
                } else {
                    endPlayAll();
                }
            }
        };
    }
}
