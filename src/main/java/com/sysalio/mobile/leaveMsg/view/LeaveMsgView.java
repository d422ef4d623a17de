package com.sysalio.mobile.leaveMsg.view;

import com.sysalio.mobile.leaveMsg.bean.MsgHistoryBean;

/**
 * Callbacks of the message history: a loaded page, and the outcome of delete and recall.
 */
public interface LeaveMsgView {

    void onPageLoaded(int page, MsgHistoryBean data);

    void onRefreshFailed(String msg);

    void onDeleteSuccess(String msg);

    void onFailed(String msg);

    void onRecallDone(String msg);

    void onOperationFailed(String msg);
}
