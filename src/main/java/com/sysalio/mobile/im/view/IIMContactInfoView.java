/*
 * Contact-detail screen contract: loading feedback plus the result of sending a contact request.
 */
package com.sysalio.mobile.im.view;

public interface IIMContactInfoView extends IIMLoadingView {
    //添加好友请求的结果
    void addContactResultUi(boolean success);
}
