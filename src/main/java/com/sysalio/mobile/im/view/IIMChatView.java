/*
 * Screen contract with two calls that show or hide the operate buttons.
 */
package com.sysalio.mobile.im.view;

public interface IIMChatView {

    //显示机器就操作按钮
    void visibleOperateView();

    //隐藏机器就操作按钮
    void invisibleOperateView();

}
