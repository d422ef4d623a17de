/*
 * Basic loading contract: a loading state that takes an isMainThread flag, then an info message
 * given as text or as a string resource id.
 */
package com.sysalio.mobile.im.view;

public interface IIMLoadingView {
    void showLoading(boolean isMainThread);
    void showLoadedInfo(String info);
    void showLoadedInfo(int stringId);
}
