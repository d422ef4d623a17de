/*
 * Sends profile edits and a new profile picture to the backend. After a successful save, the
 * returned profile replaces StudyConfig's. After an upload, only the face image of the profile
 * already in StudyConfig changes, set to the string the backend returns. Every failure, including
 * an unreadable picture path, reaches the view through showMessage. Requests are kept in one
 * CompositeSubscription so unSubscribeAll can cancel them.
 */
package com.sysalio.mobile.study.presenter;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.study.bean.StudBean;
import com.sysalio.mobile.study.http.StudyHttpObservables;
import com.sysalio.mobile.study.manager.StudyConfig;
import com.sysalio.mobile.study.view.ProfileView;
import com.sysalio.mobile.version.HttpResult;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import rx.subscriptions.CompositeSubscription;

/**
 * Saves the student profile and its picture; the saved profile becomes StudyConfig's.
 */
public class ProfilePresenter extends RxJavaPresenter {
    private final ProfileView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public ProfilePresenter(ProfileView view) {
        this.view = view;
    }

    /**
     * Sends all four fields at once; Retrofit leaves out any that are null.
     */
    public void saveProfile(String name, String sex, String birthday, String grade) {
        subscriptions.add(StudyHttpObservables.call(StudyHttpObservables.service().updateStudent(
                UserBean.getInstance().getUserId(), name, sex, birthday, grade),
                new StudyHttpObservables.Result<HttpResult<StudBean>>() {
                    @Override
                    public void onData(HttpResult<StudBean> result) {
                        // Stored before onUpdateFinished, so screens reading StudyConfig see the
                        // saved values.
                        StudyConfig.getInstance().setUser(result.data);
                        view.onUpdateFinished();
                    }

                    @Override
                    public void onFail(String message) {
                        view.showMessage(message);
                    }
                }));
    }

    /**
     * A null path or one that is not a regular file stops here, before any request is built.
     */
    public void uploadHeader(String path) {
        if (path == null || !new File(path).isFile()) {
            view.showMessage("图片读取失败");
            return;
        }
        File file = new File(path);
        MultipartBody.Part part = MultipartBody.Part.createFormData("file", file.getName(),
                RequestBody.create(MediaType.parse("image/*"), file));
        subscriptions.add(StudyHttpObservables.call(StudyHttpObservables.service().uploadFace(
                UserBean.getInstance().getUserId(), part),
                new StudyHttpObservables.Result<HttpResult<String>>() {
                    @Override
                    public void onData(HttpResult<String> result) {
                        // Only the face image of the profile in memory changes, so it matches the
                        // backend without a reload; without a profile or its staData, only the
                        // view is told.
                        StudBean user = StudyConfig.getInstance().getUser();
                        if (user != null && user.getStaData() != null) {
                            user.getStaData().setFaceImg(result.data);
                        }
                        // The view receives the same string that was stored as the face image.
                        view.onImageChanged(result.data);
                    }

                    @Override
                    public void onFail(String message) {
                        view.showMessage(message);
                    }
                }));
    }

    /**
     * Cancels pending saves and uploads; the composite stays usable afterwards.
     */
    @Override
    public void unSubscribeAll() {
        subscriptions.clear();
    }
}
