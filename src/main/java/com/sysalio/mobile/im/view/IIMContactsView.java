/*
 * Contract for a contacts screen that keeps two lists: pending contact requests and existing
 * contacts. Each list has its own loading, info-message and display callbacks. The String and int
 * overloads let a caller pass either literal text or a string resource id. Accept, refuse and
 * delete each report back with the affected user, so the view can update that one row. Delete also
 * passes the generic result bean.
 */
package com.sysalio.mobile.im.view;

import com.sysalio.mobile.im.bean.EaseUser;
import com.sysalio.mobile.im.bean.RxResultBean;

import java.util.List;

public interface IIMContactsView extends IIMLoadingView{
    //显示当前用户当前按申请联系人数量
    void showInvitersCount(int count);

    //获取当前存在联系人列表的人数
    int getContactsCount();

    //显示联系人请求列表
    void showInviters(List<EaseUser> users);

    //显示正在加载联系人请求列表
    void showInvitersLoading();

    //在请求联系人列表显示之后要显示的文字
    void showInvitersLoadedInfo(String info);

    //在请求联系人列表显示之后要显示的文字
    void showInvitersLoadedInfo(int strId);

    //显示联系人列表
    void showContacts(List<EaseUser> users);

    //显示正在加载联系人列表
    void showContactsLoading();

    //在联系人列表显示之后要显示的文字
    void showContactsLoadedInfo(String info);

    //在联系人列表显示之后要显示的文字
    void showContactsLoadedInfo(int strId);

    //同意请求之后的ui变化
    void afterAcceptInviteUi(boolean success,EaseUser user);

    //拒绝邀请之后的ui变化
    void afterRefuseInviteUi(boolean success,EaseUser user);

    //删除好友之后的ui变化
    <T> void afterDeleteContactUi(EaseUser user,RxResultBean<T> resultBean);

}
