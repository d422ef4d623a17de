/*
 * Fragment that keeps all of IMMessageFragmentV1's behaviour but returns IMAllMessagePresenterV1
 * from createPresenter, so that presenter backs the message list.
 */
package com.sysalio.mobile.im.ui;

import com.sysalio.mobile.im.presenter.IMAllMessagePresenterV1;
import com.sysalio.mobile.im.presenter.IMMessagePresenterV1;

/**
 * 使用IMAllMessagePresenterV1 展示全部消息的Fragment
 */
public class IMAllMessageFragmentV1 extends IMMessageFragmentV1 {
    private static final String TAG = "im_AllMessageFragment";

    @Override
    protected IMMessagePresenterV1 createPresenter() {
        return new IMAllMessagePresenterV1(this);
    }
}
