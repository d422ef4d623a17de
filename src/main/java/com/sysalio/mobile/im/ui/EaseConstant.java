/*
 * Holds shared constants for the chat module: integer chat-type codes, string keys and values for
 * message attributes, and two extra keys for a chat type and a user id.
 */
package com.sysalio.mobile.im.ui;

public class EaseConstant {
    //聊天类型：单聊
    public final static int CHATTYPE_SINGLE = 1;
    //聊天类型：群聊
    public final static int CHATTYPE_GROUP = 2;
    //聊天类型：聊天室
    public final static int CHATTYPE_CHATROOM = 3;

    public final static String MESSAGE_ATTR_AT_MSG = "em_at_list";
    public final static String MESSAGE_ATTR_VALUE_AT_MSG_ALL = "ALL";
    public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
    public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
    public static final String MESSAGE_TYPE_RECALL = "message_recall";

    public static final String MESSAGE_ATTR_EXPRESSION_ID = "em_expression_id";
    public static final String MESSAGE_ATTR_IS_BIG_EXPRESSION = "em_is_big_expression";

    /**
     * These keys are plain strings, so the writer and the reader of a value must both use these
     * same constants for it to match.
     */
    public static final String EXTRA_CHAT_TYPE = "chatType";
    public static final String EXTRA_USER_ID = "userId";
}
