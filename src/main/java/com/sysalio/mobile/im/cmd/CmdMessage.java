package com.sysalio.mobile.im.cmd;

/**
 * <p>
 * a cmd sent in the action of a cmd message as json: command is one of {@link CmdMessageType},
 * data the body for that command ({@link SoundPlayCmd}, {@link MsgReadCmd}).
 * </p>
 */

public class CmdMessage<T> {

    private int command;

    private T data;

    public int getCommand() {
        return command;
    }

    public void setCommand(int command) {
        this.command = command;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
