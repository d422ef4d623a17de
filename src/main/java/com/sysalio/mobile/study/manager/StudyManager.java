/*
 * Fetches the signed-in user's student profile and stores it as StudyConfig's user. The request
 * runs through StudyHttpObservables.call and nothing waits on it, so StudyConfig changes whenever
 * the answer arrives.
 */
package com.sysalio.mobile.study.manager;

import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.study.bean.StudBean;
import com.sysalio.mobile.study.http.StudyHttpObservables;
import com.sysalio.mobile.version.HttpResult;

/**
 * Loads the signed-in user's student profile from the backend into StudyConfig.
 */
public class StudyManager {
    /**
     * Log tag for Logger.
     */
    private static final String TAG = "StudyManager";
    private static final StudyManager INSTANCE = new StudyManager();

    public static StudyManager getInstance() {
        return INSTANCE;
    }

    /**
     * The returned Subscription is not kept, so a refresh cannot be cancelled and runs until it
     * answers.
     */
    public void refresh() {
        StudyHttpObservables.call(StudyHttpObservables.service().queryStudent(UserBean.getInstance().getUserId()),
                new StudyHttpObservables.Result<HttpResult<StudBean>>() {
                    @Override
                    public void onData(HttpResult<StudBean> result) {
                        // Replaces the stored profile with whatever data the answer carries.
                        StudyConfig.getInstance().setUser(result.data);
                    }

                    @Override
                    public void onFail(String message) {
                        // A failure is only logged, and StudyConfig keeps the profile it had
                        // before.
                        Logger.e(TAG, "refresh:" + message);
                    }
                });
    }
}
