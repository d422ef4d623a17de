// Stand-in (stubs/): listener for messages reaching the logged-in user of the in-memory IM service.
package com.hyphenate;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/** Called on the thread that delivered the messages (the sender's, or the one that logged in). */
public interface EMMessageListener {
    void onMessageReceived(List<EMMessage> messages);

    void onCmdMessageReceived(List<EMMessage> messages);

    void onMessageRead(List<EMMessage> messages);

    void onMessageDelivered(List<EMMessage> messages);

    void onMessageRecalled(List<EMMessage> messages);

    void onMessageChanged(EMMessage message, Object change);
}
