/*
 * Backs the textbook screen with two requests. loadBooks sends the catalogue to the view, and
 * saveTextbook stores the chosen textbook on the backend. On success it puts the returned profile
 * into StudyConfig before telling the view. Both requests are added to one CompositeSubscription
 * so unSubscribeAll can cancel them together.
 */
package com.sysalio.mobile.study.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.study.bean.BookBean;
import com.sysalio.mobile.study.bean.StudBean;
import com.sysalio.mobile.study.http.StudyHttpObservables;
import com.sysalio.mobile.study.manager.StudyConfig;
import com.sysalio.mobile.study.view.BookView;
import com.sysalio.mobile.version.HttpResult;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Lists the textbooks and saves the one the student studies.
 */
public class BookPresenter extends RxJavaPresenter {
    private final BookView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public BookPresenter(BookView view) {
        this.view = view;
    }

    /**
     * A failure here goes to showError, while a failed save goes to showFailure, so the view can
     * treat the two differently.
     */
    public void loadBooks() {
        subscriptions.add(StudyHttpObservables.call(StudyHttpObservables.service().getBooks(),
                new StudyHttpObservables.Result<HttpResult<List<BookBean>>>() {
                    @Override
                    public void onData(HttpResult<List<BookBean>> result) {
                        view.showBooks(result.data);
                    }

                    @Override
                    public void onFail(String message) {
                        view.showError(message);
                    }
                }));
    }

    /**
     * The student profile must already exist, since setTextbook changes the profile of the
     * signed-in user.
     */
    public void saveTextbook(String textbookId) {
        subscriptions.add(StudyHttpObservables.call(StudyHttpObservables.service().setTextbook(
                UserBean.getInstance().getUserId(), textbookId),
                new StudyHttpObservables.Result<HttpResult<StudBean>>() {
                    @Override
                    public void onData(HttpResult<StudBean> result) {
                        // Stored before onSelectSuccess, so whatever the view opens next already
                        // sees the new textbook in StudyConfig.
                        StudyConfig.getInstance().setUser(result.data);
                        view.onSelectSuccess();
                    }

                    @Override
                    public void onFail(String message) {
                        view.showFailure(message);
                    }
                }));
    }

    /**
     * Cancels pending requests; the composite stays usable afterwards.
     */
    @Override
    public void unSubscribeAll() {
        subscriptions.clear();
    }
}
