/*
 * Fetches one page of the signed-in user's reports and passes it, or the failure message, to
 * ReportView. Requests share one CompositeSubscription that unSubscribeAll clears.
 */
package com.sysalio.mobile.study.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.study.bean.ReportBean;
import com.sysalio.mobile.study.http.StudyHttpObservables;
import com.sysalio.mobile.study.view.ReportView;
import com.sysalio.mobile.version.HttpResult;

import rx.subscriptions.CompositeSubscription;

/**
 * Loads the student's reports page by page (from 1).
 */
public class ReportPresenter extends RxJavaPresenter {
    private final ReportView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ReportPresenter(ReportView view) {
        this.view = view;
    }

    public void loadPage(int page) {
        // The page number goes to the service unchecked. An earlier page's request is not
        // cancelled, so two quick calls each end in showReport or showError.
        subscriptions.add(StudyHttpObservables.call(StudyHttpObservables.service().getReports(
                UserBean.getInstance().getUserId(), page),
                new StudyHttpObservables.Result<HttpResult<ReportBean>>() {
                    @Override
                    public void onData(HttpResult<ReportBean> result) {
                        view.showReport(result.data);
                    }

                    @Override
                    public void onFail(String message) {
                        view.showError(message);
                    }
                }));
    }

    @Override
    public void unSubscribeAll() {
        // clear() rather than unsubscribe() leaves the composite open, so loadPage can be called
        // again after the screen comes back.
        subscriptions.clear();
    }
}
