/*
 * Startup screen contract that redeclares go2Binding and go2Login from IBaseView and adds
 * main-screen navigation and failure reporting.
 */
package com.sysalio.mobile.login.view;

import com.sysalio.mobile.common.view.IBaseView;

public interface IBootView extends IBaseView{
    void showErrorToast(String msg);
    void go2Main();
    @Override
    void go2Binding();
    @Override
    void go2Login();

    void requestFailed();
}
