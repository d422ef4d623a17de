/*
 * Second voice message screen contract. On top of the list, loading and playback callbacks, it
 * adds an unread count, a contact list and an operate layout. showOperateLayout receives the
 * message that layout acts on, and hideOperateLayout takes no argument. handleMessages carries an
 * isActual flag, and showFabStatus takes a flag of the same name.
 */
package com.sysalio.mobile.im.view;

import com.sysalio.mobile.im.bean.EaseUser;
import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface IIMMessageView2 {
    //显示消息列表
    void showMessageList(List<EMMessage> list);

    /**
     * Shows the loading state before a message list arrives.
     */
    void showLoading();

    //显示通用消息
    void showInfo(int strId);

    //显示通用消息
    void showInfo(String info);

    //处理消息
    void handleMessages(List<EMMessage> list, boolean isActual);

    //设置展示当前存在的消息
    void setData(List<EMMessage> list);

    //展示当前ui的pic时间
    void showFabStatus(boolean isActual);

    //展示当前界面播放item的播放效果
    void showItemStatus(boolean isPlay,int currentPlayingPosition);

    //当前Item播放结束
    void playItemEnd(int currentPositionPlayEnd);

    //播放错误显示
    void showPlayVoiceError(String showTips);

    //是否有未处理信息
    void handleUnreadMsgNum(int size);

    //联系人列表
    void showContacts(List<EaseUser> users);

    //显示操作布局
    void showOperateLayout(EMMessage message);

    //隐藏操作布局
    void hideOperateLayout();



}
