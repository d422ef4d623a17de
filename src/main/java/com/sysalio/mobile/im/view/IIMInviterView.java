/*
 * Contract for a pending-request list. It shows users through the generic data callbacks and
 * reports the accept or refuse outcome for a given user. A separate callback refreshes the UI for
 * that user after either action.
 */
package com.sysalio.mobile.im.view;

import com.sysalio.mobile.im.bean.EaseUser;

import java.util.List;

public interface IIMInviterView extends IIMDataView<List<EaseUser>>{
    void afterAcceptInviteUi(boolean success,EaseUser user);
    void refreshUiAfterAcceptOrRefuse(EaseUser user);
    void afterRefuseInviteUi(boolean success,EaseUser user);
}
