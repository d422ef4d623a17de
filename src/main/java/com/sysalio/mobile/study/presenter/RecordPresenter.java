package com.sysalio.mobile.study.presenter;

import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.study.view.RecordView;

/**
 * The presenter of the learning-record screen, which requests nothing yet.
 */
public class RecordPresenter extends RxJavaPresenter {
    private final RecordView view;

    public RecordPresenter(RecordView view) {
        this.view = view;
    }

    @Override
    public void unSubscribeAll() {
    }
}
