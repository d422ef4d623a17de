/*
 * Screen actions that start either registration or login.
 */
package com.sysalio.mobile.login.view;

public interface IAccountView {
    void register();

    void login();
}
