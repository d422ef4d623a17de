/*
 * Callbacks a view implements: progress dialog toggling, login and binding navigation.
 */
package com.sysalio.mobile.common.view;

/**
 * 基本方法接口.
 *
 */
public interface IBaseView {
    public void showProgressDialog();

    public void closeProgressDialog();

    public void go2Login();

    public void go2Binding();
}
