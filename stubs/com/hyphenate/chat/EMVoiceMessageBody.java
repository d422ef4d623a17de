// Stand-in (stubs/): a voice body of an in-memory IM message: the recorded file's local path and its length.
package com.hyphenate.chat;

/** Sender and receiver share one JVM, so the receiver's copy points at the same local file. */
public class EMVoiceMessageBody extends EMMessageBody {
    private final String localUrl;
    private final int length;

    EMVoiceMessageBody(String localUrl, int length) {
        this.localUrl = localUrl;
        this.length = length;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    /** Length in seconds, as given when the message was made. */
    public int getLength() {
        return length;
    }
}
