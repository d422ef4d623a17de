package com.sysalio.mobile.im.cmd;

/**
 * <p>
 * cmd message type constant class, declare several constant to distinguish the message type.
 * </p>
 * <p>
 * below is the list of cmd consumer, every cmd can have one cmd consumer or more.
 * <ul>
 *     <li>{@link SoundPlayCmd}, play message sound.</li>
 *     <li>{@link MsgReadCmd}, clear the special conversion unread.</li>
 * </ul>
 * </p>
 */

public class CmdMessageType {

    /**
     * cmd is play message sound.
     */
    public static final int TYPE_SOUND_PLAY = 1;

    /**
     * cmd is clear the special conversion unread.
     */
    public static final int TYPE_MSG_READ = 2;

}
