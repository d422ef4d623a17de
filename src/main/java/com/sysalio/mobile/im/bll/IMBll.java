/*
 * Static helpers over the Hyphenate EMClient SDK: opening single-chat conversations, marking
 * messages read, querying logged-in devices and sending or parsing CMD messages. Outgoing commands
 * are a CmdMessage turned into JSON with Gson and carried as the CMD body action;
 * sendSoundPlayCmdMessage builds one and hands it to sendCmdMessageToSelfLinux, which first
 * fetches this account's ids on other platforms. Read receipts take the reverse path:
 * handleMsgReadCmdMessage parses the JSON back and marks the named message read.
 */
package com.sysalio.mobile.im.bll;

import android.support.annotation.NonNull;

import com.sysalio.mobile.common.activity.SysalioApplication;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.im.bean.req.GetContactsReqBean;
import com.sysalio.mobile.im.cmd.CmdMessage;
import com.sysalio.mobile.im.cmd.MsgReadCmd;
import com.sysalio.mobile.im.cmd.SoundPlayCmd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.EMValueCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMDeviceInfo;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

/**
 * IM业务逻辑层
 */
public class IMBll {

    private static final String TAG = "im_Bll";

    /**
     * 获取用户联系人请求参数
     *
     * @param imContacts IM联系人账号
     * @return
     */
    public static GetContactsReqBean createGetContactsReqBean(List<String> imContacts) {
        GetContactsReqBean reqBean = new GetContactsReqBean();
        // Takes the user id from the UserBean singleton, so the current user must already be set
        // there.
        reqBean.userId = UserBean.getInstance().getUserId();
        reqBean.imAccounts = imContacts;
        return reqBean;
    }

    /**
     * 获取会话对象
     *
     * @param conversationId 会话ID（消息发送接受者）
     * @return
     */
    public static EMConversation getConversation(@NonNull String conversationId) {
        // The final true asks the SDK to create the conversation when none exists yet, so an
        // unknown id yields a new single-chat conversation.
        return EMClient.getInstance().chatManager().getConversation(conversationId, EMConversation.EMConversationType.Chat, true);
    }

    public static void markMessageAsRead(@NonNull String conversationId, @NonNull String msgId) {
        EMConversation conversation = getConversation(conversationId);
        conversation.markMessageAsRead(msgId);
    }

    /** The position in list of the message with the same id as message, or -1 when there is none. */
    public static int indexOfMessage(List<EMMessage> list, EMMessage message) {
        if (message == null || list == null) {
            return -1;
        }
        // Linear scan comparing message ids rather than object identity, so another instance of
        // the same message is found; null entries are skipped and the first match wins.
        for (int i = 0; i < list.size(); i++) {
            EMMessage m = list.get(i);
            if (m != null && message.getMsgId().equals(m.getMsgId())) {
                return i;
            }
        }
        return -1;
    }

    public static void markMessageAsRead(@NonNull EMMessage msg) {
        // Only received messages are marked, using the sender as the conversation id; sent
        // messages are left as they are.
        if (msg.direct() == EMMessage.Direct.RECEIVE) {
            EMConversation conversation = getConversation(msg.getFrom());
            conversation.markMessageAsRead(msg.getMsgId());
        }
    }

    public static List<EMDeviceInfo> getLoggedInDevices() {
        List<EMDeviceInfo> infos = null;
        try {
            // Synchronous server request with the current user and the IM password from the
            // application's user info; a HyphenateException is logged and leaves the result null.
            infos = EMClient.getInstance().getLoggedInDevicesFromServer(EMClient.getInstance().getCurrentUser(), SysalioApplication.mUserInfoBean.getImPassword());
        } catch (HyphenateException e) {
            Logger.e(TAG, "getLoggedInDevices-e:" + e.getMessage());
        }
        return infos;
    }

    public static int getLoggedInDevicesSize() {
        List<EMDeviceInfo> list = getLoggedInDevices();
        // A failed request counts as zero devices.
        return list == null ? 0 : list.size();
    }

    /**
     * 获取当前账号在其他平台登录的ID
     *
     * @param callBack
     */
    public static void getSelfIdsOnOtherPlatform(final EMValueCallBack<List<String>> callBack) {
        // Asynchronous: callBack later gets either the list of ids or an error code and message.
        EMClient.getInstance().contactManager().aysncGetSelfIdsOnOtherPlatform(callBack);
    }

    /**
     * 发送CMD命令消息
     *
     * @param cmdMessage CMD命令消息对象
     * @param to         消息接受者
     */
    public static void sendCmdMessage(CmdMessage cmdMessage, String to) {
        // A new Gson serializes the command into the body action; no status callback is set on msg
        // before sending.
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.CMD);
        String action = new Gson().toJson(cmdMessage);
        Logger.d(TAG, "cmd:" + action);
        EMCmdMessageBody cmdBody = new EMCmdMessageBody(action);
        Logger.d(TAG, "CurrentUser:" + EMClient.getInstance().getCurrentUser());
        msg.setTo(to);
        msg.addBody(cmdBody);
        EMClient.getInstance().chatManager().sendMessage(msg);
    }

    /**
     * 发送CMD命令消息给当前登录账号
     *
     * @param cmdMessage CMD命令消息对象
     */
    public static void sendCmdMessageToSelf(CmdMessage cmdMessage) {
        IMBll.sendCmdMessage(cmdMessage, EMClient.getInstance().getCurrentUser());
    }

    /**
     * 发送CMD命令消息给Linux IM端
     *
     * @param cmdMessage CMD命令消息对象
     */
    public static void sendCmdMessageToSelfLinux(final CmdMessage cmdMessage) {
        // Only the first id on another platform receives the command; with no ids or an error
        // nothing is sent and only a log line remains.
        IMBll.getSelfIdsOnOtherPlatform(new EMValueCallBack<List<String>>() {
            @Override
            public void onSuccess(List<String> selfIds) {
                Logger.d(TAG, "selfIds:" + (selfIds == null ? 0 : selfIds.size()));
                if (selfIds != null && selfIds.size() > 0) {
                    for (String selfId : selfIds) {
                        Logger.d(TAG, "selfId:" + selfId);
                    }
                    //发送CMD命令消息给LinuxIM，发送给第一个LinuxIM账号
                    IMBll.sendCmdMessage(cmdMessage, selfIds.get(0));

                }
            }

            @Override
            public void onError(int i, String s) {
                Logger.e(TAG, "getSelfIdsOnOtherPlatform-e:i" + i + ",s:" + s);
            }
        });
    }

    /**
     * 发送播放声音命令
     *
     * @param msg
     */
    public static void sendSoundPlayCmdMessage(EMMessage msg) {
        CmdMessage cmdMessage = new CmdMessage();
        // Command value 1 goes with SoundPlayCmd data naming the other party of the chat (the
        // sender of a received message, the recipient of a sent one) and the message id.
        cmdMessage.setCommand(1);
        if (msg.direct() == EMMessage.Direct.RECEIVE) {
            cmdMessage.setData(new SoundPlayCmd(msg.getFrom(), msg.getMsgId()));
        } else {
            cmdMessage.setData(new SoundPlayCmd(msg.getTo(), msg.getMsgId()));
        }
        //发送给Linux IM登录用户
        sendCmdMessageToSelfLinux(cmdMessage);
    }

    /**
     * 解析CMD命令消息Type类型
     *
     * @param msg
     * @return
     */
    public static CmdMessage<MsgReadCmd> parseCmdMessageType(EMMessage msg) {
        // Casts the body to EMCmdMessageBody, so msg must be a CMD message, and parses the data as
        // MsgReadCmd whatever the command value is.
        String json = ((EMCmdMessageBody) msg.getBody()).action();
        Logger.d(TAG, "CmdMessage:" + json);
        CmdMessage<MsgReadCmd> cmd = new Gson().fromJson(json, new TypeToken<CmdMessage<MsgReadCmd>>() {
        }.getType());
        return cmd;
    }

    /**
     * 处理已读回执信息
     *
     * @param msg
     */
    public static void handleMsgReadCmdMessage(EMMessage msg) {
        String json = ((EMCmdMessageBody) msg.getBody()).action();
        CmdMessage<MsgReadCmd> cmd = new Gson().fromJson(json, new TypeToken<CmdMessage<MsgReadCmd>>() {
        }.getType());
        // Marks the message named in the receipt as read in the conversation it names, creating
        // that conversation if needed.
        IMBll.markMessageAsRead(cmd.getData().conversionId, cmd.getData().msgId);
    }
}
