package com.sysalio.mobile.common.media;

import com.google.gson.Gson;
import com.sysalio.mobile.common.bean.UserBean;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.device.manager.DeviceManager;
import com.sysalio.mobile.study.bean.StartStudyMessageBean;
import com.sysalio.mobile.study.http.StudyHttpObservables;
import com.sysalio.mobile.study.http.StudyHttpService;
import com.sysalio.mobile.version.HttpResult;

import rx.Subscription;

/**
 * The remote control of the current device's study playback: sends it commands and reads back
 * what it plays into MediaManager.
 */
public class PlaybackController {
    private static final String TAG = "PlaybackController";
    private static final PlaybackController INSTANCE = new PlaybackController();

    public static PlaybackController getInstance() {
        return INSTANCE;
    }

    /**
     * Reads what the device plays now into MediaManager.
     */
    public void refresh() {
        StudyHttpObservables.call(StudyHttpObservables.service().getMediaStatus(UserBean.getInstance().getUserId(),
                DeviceManager.getInstance().getDeviceId()),
                new StudyHttpObservables.Result<HttpResult<StudyHttpService.MediaStatus>>() {
                    @Override
                    public void onData(HttpResult<StudyHttpService.MediaStatus> result) {
                        MediaManager.getInstance().update(result.data, result.data.plan, result.data.index);
                    }

                    @Override
                    public void onFail(String message) {
                        Logger.e(TAG, "refresh:" + message);
                    }
                });
    }

    /**
     * Sends the device a command and, once it took it, reads its state again.
     *
     * @param mediaStatus "play" (a plan, or on after a pause), "pause", "next" or "previous"
     */
    public Subscription command(String userId, String mac, String mediaStatus, int volume, String textbookId,
                                String planId, final StudyHttpObservables.Result<HttpResult<String>> result) {
        StartStudyMessageBean message = new StartStudyMessageBean();
        message.setMediaStatus(mediaStatus);
        message.setVolume(volume);
        message.setTextbookId(textbookId);
        message.setPlanId(planId);
        return StudyHttpObservables.call(StudyHttpObservables.service().pushToDevice(userId, mac,
                new Gson().toJson(message)),
                new StudyHttpObservables.Result<HttpResult<String>>() {
                    @Override
                    public void onData(HttpResult<String> data) {
                        refresh();
                        result.onData(data);
                    }

                    @Override
                    public void onFail(String message) {
                        result.onFail(message);
                    }
                });
    }
}
