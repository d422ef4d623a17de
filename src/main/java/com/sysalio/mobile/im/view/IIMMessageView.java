/*
 * Contract for a voice message list screen. It receives message lists, loading and info feedback,
 * and a floating button state. It also receives per-position play status, play-end signals and
 * playback error text.
 */
package com.sysalio.mobile.im.view;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface IIMMessageView {


    //播放出错
    void showPlayVoiceError(String msg);

    void setData(List<EMMessage> list);

    void showLoading();

    void showInfo(String info);

    void showInfo(int stringId);

    void showMessageList(List<EMMessage> messages);

    void showFabStatus(boolean isActual);

    void handleMessages(List<EMMessage> list);

    void playItemEnd(int currentPositionPlayEnd);

    void showItemStatus(boolean isPlay,int positionPlay);

}
