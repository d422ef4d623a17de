/*
 * Turns the play-bar buttons into commands sent through PlaybackController for the plan
 * MediaManager says the device is on. Each command carries both a media status and a volume. The
 * transport buttons send their own status with the current volume, and setVolume sends the current
 * status with the new volume. No command is sent when MediaManager has no current plan or no
 * content. Pending requests live in one CompositeSubscription that unSubscribeAll empties.
 */
package com.sysalio.mobile.study.presenter;

import com.sysalio.mobile.common.bean.MediaInfo;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.media.MediaManager;
import com.sysalio.mobile.common.media.PlaybackController;
import com.sysalio.mobile.device.manager.DeviceManager;
import com.sysalio.mobile.im.presenter.RxJavaPresenter;
import com.sysalio.mobile.study.bean.PlanBean;
import com.sysalio.mobile.study.http.StudyHttpObservables;
import com.sysalio.mobile.study.view.AudioView;
import com.sysalio.mobile.version.HttpResult;

import rx.subscriptions.CompositeSubscription;

/**
 * The play bar's commands for the plan the device plays. The new state comes back through
 * MediaManager; only a refused command reaches the view.
 */
public class AudioPresenter extends RxJavaPresenter {
    private final AudioView view;
    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public AudioPresenter(AudioView view) {
        this.view = view;
    }

    /**
     * Each transport command resends the volume MediaManager last reported, so pressing a button
     * leaves the volume as it is.
     */
    public void previous() {
        send("previous", MediaManager.getInstance().getMediaInfo().getVolume());
    }

    public void next() {
        send("next", MediaManager.getInstance().getMediaInfo().getVolume());
    }

    public void pause() {
        send("pause", MediaManager.getInstance().getMediaInfo().getVolume());
    }

    /**
     * Resuming is sent as the status "play".
     */
    public void resume() {
        send("play", MediaManager.getInstance().getMediaInfo().getVolume());
    }

    /**
     * Keeps the status MediaManager last reported and changes only the volume; e.g. while the
     * device reports pause, setVolume(5) sends that same status with 5.
     */
    public void setVolume(int volume) {
        send(MediaManager.getInstance().getMediaInfo().getMediaStatus(), volume);
    }

    private void send(String mediaStatus, int volume) {
        PlanBean plan = MediaManager.getInstance().getCurrentPlan();
        MediaInfo info = MediaManager.getInstance().getMediaInfo();
        // Both checks must pass: a known plan to name in the command, and content on the device to
        // act on.
        if (plan == null || !info.isHasContent()) {
            view.onError("设备当前没有学习内容");
            return;
        }
        // The command names the textbook and plan of the current plan, and the device through
        // DeviceManager's id.
        subscriptions.add(PlaybackController.getInstance().command(UserBean.getInstance().getUserId(),
                DeviceManager.getInstance().getDeviceId(), mediaStatus, volume, plan.getTextbookId(), plan.getPlanId(),
                new StudyHttpObservables.Result<HttpResult<String>>() {
                    @Override
                    public void onData(HttpResult<String> result) {
                    }

                    @Override
                    public void onFail(String message) {
                        view.onError(message);
                    }
                }));
    }

    /**
     * clear unsubscribes every pending command but, unlike unsubscribe, leaves the composite
     * usable for later ones.
     */
    @Override
    public void unSubscribeAll() {
        subscriptions.clear();
    }
}
