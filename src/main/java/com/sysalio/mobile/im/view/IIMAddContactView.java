/*
 * Contact-adding screen contract: loading feedback and user-list display come from the two parent
 * interfaces, plus the result of an add request.
 */
package com.sysalio.mobile.im.view;

import com.sysalio.mobile.im.bean.EaseUser;

import java.util.List;

/**
 * 依次在不同的状态下调用不同的接口
 */
public interface IIMAddContactView extends IIMLoadingView,IIMDataView<List<EaseUser>>{
    void addContactResultUi(boolean success);
}
