package com.sysalio.mobile.im.cmd;

/**
 * <p>
 * cmd body telling that a message of a conversion has been read.
 * </p>
 */

public class MsgReadCmd {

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
    public MsgReadCmd() {
    }

    public MsgReadCmd(String conversionId, String msgId) {
        this.conversionId = conversionId;
        this.msgId = msgId;
    }
}
