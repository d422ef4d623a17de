/*
 * Fetches one section's detail and passes the whole answer to the view, or the failure message on
 * error. The request is tracked in a CompositeSubscription that unSubscribeAll empties.
 */
package com.sysalio.mobile.study.presenter;

import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.study.bean.LearningDetailBean;
import com.sysalio.mobile.study.http.StudyHttpObservables;
import com.sysalio.mobile.study.view.LearningDetailView;

import rx.subscriptions.CompositeSubscription;

/**
 * Loads the sentences of one section with the student's scores.
 */
public class LearningDetailPresenter extends RxJavaPresenter {
    private final LearningDetailView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public LearningDetailPresenter(LearningDetailView view) {
        this.view = view;
    }

    /**
     * Unlike the other presenters, it takes the user id from the caller instead of UserBean.
     */
    public void requestDetail(String userId, String textbookId, String sectionId) {
        subscriptions.add(StudyHttpObservables.call(StudyHttpObservables.service().getSectionDetail(userId, textbookId, sectionId),
                new StudyHttpObservables.Result<LearningDetailBean>() {
                    // The answer is LearningDetailBean itself rather than an HttpResult's data,
                    // matching getSectionDetail's return type.
                    @Override
                    public void onData(LearningDetailBean result) {
                        view.onDetailLoaded(result);
                    }

                    @Override
                    public void onFail(String message) {
                        view.onError(message);
                    }
                }));
    }

    /**
     * Cancels a pending load; the composite stays usable afterwards.
     */
    @Override
    public void unSubscribeAll() {
        subscriptions.clear();
    }
}
