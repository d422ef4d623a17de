// Stand-in (stubs/): a message of the in-memory IM service (text, voice or command).
package com.hyphenate.chat;

import java.io.File;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The sender keeps its own object (direct SEND); each receiver gets a copy with the same id
 * (direct RECEIVE, unread until marked read).
 */
public class EMMessage {
    public enum Type { TXT, VOICE, CMD }

    public enum Direct { SEND, RECEIVE }

    private static final AtomicLong SEQ = new AtomicLong();

    private final String msgId;
    private final Type type;
    private final Direct direct;
    private final long msgTime;
    String from;
    private String to;
    private EMMessageBody body;
    private volatile boolean unread;

    private EMMessage(String msgId, Type type, Direct direct, long msgTime) {
        this.msgId = msgId;
        this.type = type;
        this.direct = direct;
        this.msgTime = msgTime;
    }

    /** A message to send, from the user logged in now (null if none; set when sent). */
    public static EMMessage createSendMessage(Type type) {
        EMMessage m = new EMMessage(System.currentTimeMillis() + "-" + SEQ.incrementAndGet(), type, Direct.SEND,
                System.currentTimeMillis());
        m.from = EMClient.getInstance().getCurrentUser();
        return m;
    }

    public static EMMessage createTxtSendMessage(String content, String to) {
        EMMessage m = createSendMessage(Type.TXT);
        m.setTo(to);
        m.addBody(new EMTextMessageBody(content));
        return m;
    }

    /** Null when the file is missing: there is nothing to send. */
    public static EMMessage createVoiceSendMessage(String filePath, int timeLength, String to) {
        if (filePath == null || !new File(filePath).isFile()) {
            return null;
        }
        EMMessage m = createSendMessage(Type.VOICE);
        m.setTo(to);
        m.addBody(new EMVoiceMessageBody(filePath, timeLength));
        return m;
    }

    /** The copy a receiver gets. */
    EMMessage receivedCopy() {
        EMMessage m = new EMMessage(msgId, type, Direct.RECEIVE, msgTime);
        m.from = from;
        m.to = to;
        m.body = body;
        m.unread = type != Type.CMD;
        return m;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void addBody(EMMessageBody body) {
        this.body = body;
    }

    public EMMessageBody getBody() {
        return body;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getMsgId() {
        return msgId;
    }

    public long getMsgTime() {
        return msgTime;
    }

    public Type getType() {
        return type;
    }

    public Direct direct() {
        return direct;
    }

    public boolean isUnread() {
        return unread;
    }

    public void setUnread(boolean unread) {
        this.unread = unread;
    }

    /** The other party of a one-to-one chat: the receiver of a sent message, the sender of a received one. */
    public String getUserName() {
        return direct == Direct.SEND ? to : from;
    }

    public String conversationId() {
        return IMServer.bare(getUserName());
    }
}
