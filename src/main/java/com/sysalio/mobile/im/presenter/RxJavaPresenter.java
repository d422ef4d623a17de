package com.sysalio.mobile.im.presenter;

import com.sysalio.mobile.common.activity.SysalioApplication;

import rx.Subscription;

/**
 * Base of the presenters whose requests are RxJava subscriptions; when the screen goes, its
 * requests are dropped.
 */
public abstract class RxJavaPresenter {

    public void onCreate() {
    }

    public void onDestroy() {
        unSubscribeAll();
    }

    /**
     * Unsubscribes every request still running.
     */
    public abstract void unSubscribeAll();

    protected String getString(int resId, Object... formatArgs) {
        return SysalioApplication.getAppContext().getString(resId, formatArgs);
    }

    protected void unSubscribe(Subscription... subscriptions) {
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }
}
