/*
 * Callbacks for the main settings screen: a progress dialog and toasts, completion of cache
 * cleaning, new-version prompts built from a SysalioVersion, quitting the app, the about page and
 * opening account settings.
 */
package com.sysalio.mobile.settings.view;

import com.sysalio.mobile.version.SysalioVersion;

public interface ISettingView {
    void showProgressDialog();
    void closeProgressDialog();
    void showToast(String msg);
    void finishCleanCache();
    void showNewVersion(boolean isAutoRemind,final SysalioVersion version);
    void showNewVersionInfo(SysalioVersion version);
    void quitApp();
    void about();
    void startAccountNumberSetting();
}
