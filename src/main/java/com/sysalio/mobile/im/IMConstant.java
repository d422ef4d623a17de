/*
 * Shared constants for the IM code: a message count, the playback-device values and their key,
 * action strings, a preference file name, disconnect strings, item_ names, conference extra keys
 * and account-status strings.
 */
package com.sysalio.mobile.im;

public class IMConstant {

    public static final int EVERYONE_MESSAGE_COUNT = 10;
    public static final int IM_SOUND_PLAY = 1;
    public static final int IM_PHONE_PLAY = 0;

    /**
     * These strings are compared by value wherever they are used, so no two may share a value, and
     * a changed value has to reach every sender and matcher.
     */
    public static final String ACTION_UNREAD_MSG_NUM = "action_unread_msg_num";
    public static final String ACTION_UNREAD_MSG_NUM_NEW = "action_unread_msg_num_new";
    public static final String ACTION_CONTACT_CHANGED = "action_contact_changed";
    public static final String ACTION_GROUP_CHANAGED = "action_group_changed";
    public static final String ACTION_CONTACT_ADDED = "action_contact_added";
    public static final String ACTION_CONTACT_DELETED = "action_contact_deleted";
    public static final String ACTION_CONTACT_INVITED = "action_contact_invited";
    public static final String ACTION_CONTACT_DECLINED = "action_contact_declined";
    public static final String ACTION_CONTACT_ACCEPTED = "action_contact_accepted";
    public static final String IM_SP_FILE_NAME = "im_sp_file";
    public static final String IM_DISCONNECTED = "im_disconnected";
    public static final String IM_DISCONNECTED_INFO = "im_disconnected_info";

    public static final String IM_PLAY_DEVICE = "im_play_device"; // 声音播放方式,见IM_PHONE_PLAY/IM_SOUND_PLAY

    public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
    public static final String GROUP_USERNAME = "item_groups";
    public static final String CHAT_ROOM = "item_chatroom";
    public static final String CHAT_ROBOT = "item_robots";

    /**
     * Key names for passing a conference id, its password and a creator flag; the reading side
     * must use the same strings.
     */
    public static final String EXTRA_CONFERENCE_ID = "confId";
    public static final String EXTRA_CONFERENCE_PASS = "password";
    public static final String EXTRA_CONFERENCE_IS_CREATOR = "is_creator";

    /**
     * Account-state strings, also matched by value like the actions above.
     */
    public static final String ACCOUNT_CONFLICT = "conflict";
    public static final String ACCOUNT_REMOVED = "account_removed";
    public static final String ACCOUNT_FORBIDDEN = "user_forbidden";
    public static final String ACCOUNT_KICKED_BY_CHANGE_PASSWORD = "kicked_by_change_password";
    public static final String ACCOUNT_KICKED_BY_OTHER_DEVICE = "kicked_by_another_device";

    // 机器人消息的msgtype属性名
    public static final String MESSAGE_ATTR_ROBOT_MSGTYPE = "msgtype";
}
