package com.sysalio.mobile.im.ui;

/**
 * IM消息类型
 */

public interface IMessageType {

    /**
     * Type codes run from 0 to 13, each an offset from the received-text base. A new type should
     * take the next unused offset so no two codes collide.
     */
    int MESSAGE_TYPE_RECV_TXT = 0;
    int MESSAGE_TYPE_SENT_TXT = MESSAGE_TYPE_RECV_TXT + 1;
    int MESSAGE_TYPE_SENT_IMAGE = MESSAGE_TYPE_RECV_TXT + 2;
    int MESSAGE_TYPE_SENT_LOCATION = MESSAGE_TYPE_RECV_TXT + 3;
    int MESSAGE_TYPE_RECV_LOCATION = MESSAGE_TYPE_RECV_TXT + 4;
    int MESSAGE_TYPE_RECV_IMAGE = MESSAGE_TYPE_RECV_TXT + 5;
    int MESSAGE_TYPE_SENT_VOICE = MESSAGE_TYPE_RECV_TXT + 6;
    int MESSAGE_TYPE_RECV_VOICE = MESSAGE_TYPE_RECV_TXT + 7;
    int MESSAGE_TYPE_SENT_VIDEO = MESSAGE_TYPE_RECV_TXT + 8;
    int MESSAGE_TYPE_RECV_VIDEO = MESSAGE_TYPE_RECV_TXT + 9;
    int MESSAGE_TYPE_SENT_FILE = MESSAGE_TYPE_RECV_TXT + 10;
    int MESSAGE_TYPE_RECV_FILE = MESSAGE_TYPE_RECV_TXT + 11;
    int MESSAGE_TYPE_SENT_EXPRESSION = MESSAGE_TYPE_RECV_TXT + 12;
    int MESSAGE_TYPE_RECV_EXPRESSION = MESSAGE_TYPE_RECV_TXT + 13;

}
