/*
 * Main screen contract: loading, an info message as text or resource id, and a list of chat SDK
 * messages to display.
 */
package com.sysalio.mobile.im.view;

import com.hyphenate.chat.EMMessage;

import java.util.List;

public interface IIMMainView {
    void showLoading();
    void showInfo(String info);
    void showInfo(int strId);
    void showMessageList(List<EMMessage> messageList);
}
