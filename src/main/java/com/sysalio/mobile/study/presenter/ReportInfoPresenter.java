/*
 * Fetches the report of one plan for the signed-in user and hands it, or the failure message, to
 * ReportInfoView. Each request's subscription joins one CompositeSubscription, and unSubscribeAll
 * cancels every pending one in a single call.
 */
package com.sysalio.mobile.study.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.study.bean.ReportInfoBean;
import com.sysalio.mobile.study.http.StudyHttpObservables;
import com.sysalio.mobile.study.view.ReportInfoView;
import com.sysalio.mobile.version.HttpResult;

import rx.subscriptions.CompositeSubscription;

/**
 * Loads the report of one plan.
 */
public class ReportInfoPresenter extends RxJavaPresenter {
    private final ReportInfoView view;
    /**
     * Holds the subscription of each loadReport call until unSubscribeAll clears them.
     */
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ReportInfoPresenter(ReportInfoView view) {
        this.view = view;
    }

    public void loadReport(String planId) {
        // The user id is read from UserBean at the moment of the call, so a change of user affects
        // only later requests.
        subscriptions.add(StudyHttpObservables.call(StudyHttpObservables.service().getReport(
                UserBean.getInstance().getUserId(), planId),
                new StudyHttpObservables.Result<HttpResult<ReportInfoBean>>() {
                    @Override
                    public void onData(HttpResult<ReportInfoBean> result) {
                        view.showReportInfo(result.data);
                    }

                    @Override
                    public void onFail(String message) {
                        view.showError(message);
                    }
                }));
    }

    @Override
    public void unSubscribeAll() {
        // clear() unsubscribes and drops the pending requests but keeps the composite usable, so
        // loadReport still works afterwards; unsubscribe() would make later additions cancel at
        // once.
        subscriptions.clear();
    }
}
