/*
 * Runs the three requests of the task screen: loading a plan, saving its start time, and sending
 * the device a "play" command. Each request's subscription goes into one CompositeSubscription, so
 * unSubscribeAll cancels all of them together. Each operation answers through its own pair of
 * TaskView callbacks. Unlike the report presenters, this one takes the user and device ids from
 * the caller.
 */
package com.sysalio.mobile.study.presenter;

import android.text.TextUtils;

import com.sysalio.mobile.common.media.MediaManager;
import com.sysalio.mobile.common.media.PlaybackController;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.study.bean.LearningPlanBean;
import com.sysalio.mobile.study.http.StudyHttpObservables;
import com.sysalio.mobile.study.view.TaskView;
import com.sysalio.mobile.version.HttpResult;

import rx.subscriptions.CompositeSubscription;

/**
 * Loads a learning plan, sets its start time and starts it on the device.
 */
public class TaskPresenter extends RxJavaPresenter {
    private final TaskView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public TaskPresenter(TaskView view) {
        this.view = view;
    }

    public void loadPlan(String userId, String deviceId, String planId) {
        // The answer's data reaches onPlanLoaded as it is, and any failure goes to
        // onRefreshFailed.
        subscriptions.add(StudyHttpObservables.call(StudyHttpObservables.service().getPlan(userId, deviceId, planId),
                new StudyHttpObservables.Result<HttpResult<LearningPlanBean.DataBean>>() {
                    @Override
                    public void onData(HttpResult<LearningPlanBean.DataBean> result) {
                        view.onPlanLoaded(result.data);
                    }

                    @Override
                    public void onFail(String message) {
                        view.onRefreshFailed(message);
                    }
                }));
    }

    /**
     * @param startTime "yyyy-MM-dd HH:mm"
     */
    public void saveStartTime(String userId, String deviceId, String planId, String startTime) {
        // startTime is sent as the caller formats it; nothing here checks it against the
        // documented pattern.
        subscriptions.add(StudyHttpObservables.call(StudyHttpObservables.service().setStartTime(userId, deviceId, planId, startTime),
                new StudyHttpObservables.Result<HttpResult<String>>() {
                    @Override
                    public void onData(HttpResult<String> result) {
                        view.onStartTimeSaved(result.data);
                    }

                    @Override
                    public void onFail(String message) {
                        view.onSubmitFailed(message);
                    }
                }));
    }

    /**
     * Tells the device to play the plan, by the path the app sends the device its messages.
     */
    public void startLearning(String userId, String deviceId, String textbookId, String planId) {
        // TextUtils.isEmpty treats null and "" alike. Either id missing means no device is bound,
        // so a fixed message goes to onError and no command is sent.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(deviceId)) {
            view.onError("请先绑定设备");
            return;
        }
        // The volume comes from MediaManager's current media info at call time, so the device
        // keeps the level the phone last knew. This subscription also joins the composite and is
        // cancelled by unSubscribeAll.
        subscriptions.add(PlaybackController.getInstance().command(userId, deviceId, "play",
                MediaManager.getInstance().getMediaInfo().getVolume(), textbookId, planId,
                new StudyHttpObservables.Result<HttpResult<String>>() {
                    @Override
                    public void onData(HttpResult<String> result) {
                        view.onLearningStarted();
                    }

                    @Override
                    public void onFail(String message) {
                        view.onError(message);
                    }
                }));
    }

    @Override
    public void unSubscribeAll() {
        subscriptions.clear();
    }
}
