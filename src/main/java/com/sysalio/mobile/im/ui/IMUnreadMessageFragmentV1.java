package com.sysalio.mobile.im.ui;

import com.sysalio.mobile.R;
import com.sysalio.mobile.im.presenter.IMMessagePresenterV1;
import com.sysalio.mobile.im.presenter.IMUnreadMessagePresenterV1;
import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * Message list fed by the unread presenter. Whenever the list may change, it reports the remaining
 * count to an optional callback.
 */
public class IMUnreadMessageFragmentV1 extends IMMessageFragmentV1 {

    private static final String TAG = "im_UnreadMsgFragment";

    protected IUnReadMessagesNumCallback unReadMessagesNumCallback;

    @Override
    public void onResume() {
        // The count is reported again on resume so the host's display matches the list after
        // returning to this screen.
        super.onResume();
        if (unReadMessagesNumCallback != null) {
            unReadMessagesNumCallback.notifyUnReadMessagesNum(adapter.getItemCount());
        }

    }

    @Override
    protected IMMessagePresenterV1 createPresenter() {
        return new IMUnreadMessagePresenterV1(this);
    }

    @Override
    public void showMessageList(List<EMMessage> messageList) {
        super.showMessageList(messageList);
    }

    @Override
    public void setData(List<EMMessage> messageList) {
        super.setData(messageList);
        if (unReadMessagesNumCallback != null) {
            unReadMessagesNumCallback.notifyUnReadMessagesNum(adapter.getItemCount());
        }
    }

    @Override
    public void playItemEnd(int position) {
        // Once played, the item leaves this list. When the last one goes, the empty text is shown
        // and the reported count is 0.
        adapter.deleteData(position);
        if (adapter.getData() == null || adapter.getData().size() < 1) {
            showInfo(R.string.im_no_data);
        }
        if (unReadMessagesNumCallback != null) {
            unReadMessagesNumCallback.notifyUnReadMessagesNum(adapter.getItemCount());
        }
    }


    /**
     * Receives the adapter's item count, which may be 0.
     */
    public interface IUnReadMessagesNumCallback {
        void notifyUnReadMessagesNum(int num);
    }

    public void setUnReadMessagesNumCallback(IUnReadMessagesNumCallback unReadMessagesNumCallback) {
        this.unReadMessagesNumCallback = unReadMessagesNumCallback;
    }
}
