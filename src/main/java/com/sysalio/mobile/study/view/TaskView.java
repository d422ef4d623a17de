/*
 * Callbacks of TaskPresenter, one success and one failure method per request; for example,
 * saveStartTime ends in onStartTimeSaved or onSubmitFailed.
 */
package com.sysalio.mobile.study.view;

import com.sysalio.mobile.study.bean.LearningPlanBean;

public interface TaskView {
    void onLearningStarted();

    void onError(String error);

    void onPlanLoaded(LearningPlanBean.DataBean data);

    void onRefreshFailed(String error);

    void onStartTimeSaved(String data);

    void onSubmitFailed(String error);
}
