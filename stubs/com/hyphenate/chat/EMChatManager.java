// Stand-in (stubs/): conversations and messages of the account logged in to the in-memory IM service.
package com.hyphenate.chat;

import android.util.Log;

import com.hyphenate.EMMessageListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {
    private static final String TAG = "EMChatManager";
    private final List<EMMessageListener> listeners = new CopyOnWriteArrayList<>();

    EMChatManager() {
    }

    public void addMessageListener(EMMessageListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeMessageListener(EMMessageListener listener) {
        listeners.remove(listener);
    }

    /** Sends to msg's receiver: the user logged in now is the sender. */
    public void sendMessage(EMMessage msg) {
        // Sending happens at once on the calling thread, and a failure goes only to the log. The
        // Hyphenate SDK sends in the background and reports the outcome through callbacks.
        String user = EMClient.getInstance().getCurrentUser();
        if (user == null || msg.getTo() == null) {
            Log.e(TAG, "sendMessage: not logged in or no receiver");
            return;
        }
        msg.from = user;
        IMServer.route(msg);
    }

    /** Stores msg in its conversation of the logged-in account. */
    public void saveMessage(EMMessage msg) {
        EMConversation c = getConversation(msg.conversationId(), EMConversation.EMConversationType.Chat, true);
        if (c != null && msg.getType() != EMMessage.Type.CMD) {
            c.insert(msg);
        }
    }

    public EMConversation getConversation(String id) {
        return getConversation(id, EMConversation.EMConversationType.Chat, false);
    }

    /** With nobody logged in there are no conversations: null, or a new one that is kept nowhere. */
    public EMConversation getConversation(String id, EMConversation.EMConversationType type, boolean createIfNotExists) {
        synchronized (IMServer.class) {
            String user = EMClient.getInstance().getCurrentUser();
            if (user == null) {
                return createIfNotExists ? new EMConversation() : null;
            }
            return IMServer.conversation(IMServer.account(user), id, createIfNotExists);
        }
    }

    public Map<String, EMConversation> getAllConversations() {
        synchronized (IMServer.class) {
            String user = EMClient.getInstance().getCurrentUser();
            return user == null ? new LinkedHashMap<String, EMConversation>()
                    : new LinkedHashMap<>(IMServer.account(user).conversations);
        }
    }

    /** Nothing to load: the conversations are held in memory. */
    public void loadAllConversations() {
    }

    public int getUnreadMessageCount() {
        int n = 0;
        for (EMConversation c : getAllConversations().values()) {
            n += c.getUnreadMsgCount();
        }
        return n;
    }

    void deliver(List<EMMessage> messages) {
        List<EMMessage> plain = new ArrayList<>();
        List<EMMessage> cmds = new ArrayList<>();
        for (EMMessage m : messages) {
            (m.getType() == EMMessage.Type.CMD ? cmds : plain).add(m);
        }
        for (EMMessageListener l : listeners) {
            if (!plain.isEmpty()) {
                l.onMessageReceived(plain);
            }
            if (!cmds.isEmpty()) {
                l.onCmdMessageReceived(cmds);
            }
        }
    }
}
