/*
 * Declares the callbacks a leave-message screen implements so that a send request can show and
 * close a loading dialog and report the server result or an error message.
 */
package com.sysalio.mobile.leaveMsg.view;

import com.sysalio.mobile.version.HttpResult;

public interface ILeaveMsgView {
    /**
     * 显示加载对话框
     *
     */
    void showProgressDialog();

    /**
     * 关闭加载对话框
     *
     */
    void closeProgressDialog();

    /**
     * 留言返回结果显示
     * @param httpResultDisposable
     */
    void showSendLeaveMsgResult(HttpResult<String> httpResultDisposable);

    /**
     * 留言返回错误提示
     * @param message
     */
    void showSendLeaveMsgError(String message);
}
