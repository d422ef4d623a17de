// Stand-in (stubs/): a one-to-one conversation of one account of the in-memory IM service.
package com.hyphenate.chat;

import java.util.ArrayList;
import java.util.List;

public class EMConversation {
    public enum EMConversationType { Chat }

    private final List<EMMessage> messages = new ArrayList<>();

    EMConversation() {
    }

    /** Adds the message unless one with its id is already there (saveMessage then sendMessage). */
    synchronized void insert(EMMessage msg) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(msg.getMsgId())) {
                return;
            }
        }
        messages.add(msg);
    }

    public synchronized List<EMMessage> getAllMessages() {
        return new ArrayList<>(messages);
    }

    public synchronized int getUnreadMsgCount() {
        int n = 0;
        for (EMMessage m : messages) {
            if (m.isUnread()) {
                n++;
            }
        }
        return n;
    }

    public synchronized void markMessageAsRead(String msgId) {
        for (EMMessage m : messages) {
            if (m.getMsgId().equals(msgId)) {
                m.setUnread(false);
            }
        }
    }

    public synchronized void removeMessage(String msgId) {
        for (int i = messages.size() - 1; i >= 0; i--) {
            if (messages.get(i).getMsgId().equals(msgId)) {
                messages.remove(i);
            }
        }
    }
}
