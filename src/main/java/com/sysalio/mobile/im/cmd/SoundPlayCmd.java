package com.sysalio.mobile.im.cmd;

/**
 * <p>
 * cmd body asking to play the sound of a message.
 * </p>
 */

public class SoundPlayCmd {

    /**
     * conversion id.
     */
    public String conversionId;

    /**
     * special msg id.
     */
    public String msgId;

    /**
     * Leaves both ids null; the caller fills the public fields afterwards.
     */
    public SoundPlayCmd() {
    }

    public SoundPlayCmd(String conversionId, String msgId) {
        this.conversionId = conversionId;
        this.msgId = msgId;
    }
}
