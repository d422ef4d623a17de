package com.sysalio.mobile.common.presenter;

import com.sysalio.mobile.common.activity.SysalioApplication;

/**
 * Base of the presenters that call the backend through callbacks: the app's strings, and the
 * screen's stop and destroy.
 */
public class BasePresenter {

    protected String getString(int resId) {
        return SysalioApplication.getAppContext().getString(resId);
    }

    protected String getString(int resId, Object... formatArgs) {
        return SysalioApplication.getAppContext().getString(resId, formatArgs);
    }

    public void onStop() {
    }

    public void onDestroy() {
    }
}
