/*
 * Generic contract for one payload of type T: showing it, its loading state, and an info message
 * given as text or as a string resource id.
 */
package com.sysalio.mobile.im.view;

public interface IIMDataView<T> {
    void showData(T data);
    void showDataLoading();
    void showDataLoadedInfo(String info);
    void showDataLoadedInfo(int strId);
}
