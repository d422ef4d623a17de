/*
 * Sends a new student profile to the backend for the signed-in user. On success the returned
 * profile is put into StudyConfig before the view hears onSuccess, and a failure passes the
 * message to the view. The request is kept in a CompositeSubscription so unSubscribeAll can cancel
 * it.
 */
package com.sysalio.mobile.study.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.study.bean.StudBean;
import com.sysalio.mobile.study.http.StudyHttpObservables;
import com.sysalio.mobile.study.manager.StudyConfig;
import com.sysalio.mobile.study.view.CreateStudentView;
import com.sysalio.mobile.version.HttpResult;

import rx.subscriptions.CompositeSubscription;

/**
 * Creates the signed-in user's student profile, which then becomes StudyConfig's.
 */
public class CreateStudentPresenter extends RxJavaPresenter {
    private final CreateStudentView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public CreateStudentPresenter(CreateStudentView view) {
        this.view = view;
    }

    /**
     * @param elder who the user is to the student (妈妈, 爸爸 ...)
     * @param textbookId the textbook the student studies
     */
    public void createStudent(String sex, String elder, String name, String textbookId) {
        // addStudent takes name, sex, elder, textbookId in that order, so the arguments are
        // reordered from this method's sex, elder, name.
        subscriptions.add(StudyHttpObservables.call(StudyHttpObservables.service().addStudent(
                UserBean.getInstance().getUserId(), name, sex, elder, textbookId),
                new StudyHttpObservables.Result<HttpResult<StudBean>>() {
                    @Override
                    public void onData(HttpResult<StudBean> result) {
                        // Saved first, so the screen the view moves to already finds the new
                        // profile.
                        StudyConfig.getInstance().setUser(result.data);
                        view.onSuccess();
                    }

                    @Override
                    public void onFail(String message) {
                        view.onFailure(message);
                    }
                }));
    }

    /**
     * Cancels a pending create; the composite stays usable afterwards.
     */
    @Override
    public void unSubscribeAll() {
        subscriptions.clear();
    }
}
