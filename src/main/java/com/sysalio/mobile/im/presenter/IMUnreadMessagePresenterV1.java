package com.sysalio.mobile.im.presenter;

import com.sysalio.mobile.R;
import com.sysalio.mobile.im.view.IIMMessageView;
import com.hyphenate.chat.EMMessage;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Shows only the received messages that are still unread, oldest first.
 */
public class IMUnreadMessagePresenterV1 extends IMMessagePresenterV1 {
    private static final String TAG = "im_UnreadMessagePresenter";

    public IMUnreadMessagePresenterV1(IIMMessageView view) {
        super(view);
    }

    @Override
    public void handleMessages(List<EMMessage> messageList) {
        if (messageList != null && messageList.size() >= 1) {
            Observable.just(messageList)
                    .map(new Func1<List<EMMessage>, List<EMMessage>>() {
                        @Override
                        public List<EMMessage> call(List<EMMessage> messageList) {
                            List<EMMessage> unreadList = new LinkedList<>();
                            for (EMMessage msg : messageList) {
                                if (msg.direct() == EMMessage.Direct.RECEIVE && msg.isUnread()) {
                                    unreadList.add(msg);
                                }
                            }
                            Collections.sort(unreadList, new Comparator<EMMessage>() {
                                @Override
                                public int compare(EMMessage emMessage1, EMMessage emMessage2) {
                                    return Long.compare(emMessage1.getMsgTime(), emMessage2.getMsgTime());
                                }
                            });
                            return unreadList;
                        }
                    })
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io()).subscribe(messageSubscriber());
        } else {
            view.setData(messageList);
            view.showInfo(R.string.im_no_data);
        }
    }
}
