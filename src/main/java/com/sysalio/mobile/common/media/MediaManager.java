package com.sysalio.mobile.common.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.sysalio.mobile.common.bean.MediaInfo;
import com.sysalio.mobile.common.utils.Logger;
import com.sysalio.mobile.study.bean.PlanBean;
import com.sysalio.mobile.study.task.MediaDownloadTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the device is playing (its MediaInfo, plan and current sentence), as PlaybackController
 * last read it, told to the screens that listen; and the phone's own player for a study audio.
 */
public class MediaManager {
    private static final String TAG = "MediaManager";
    private static final MediaManager INSTANCE = new MediaManager();

    public interface MediaListener {
        void onMediaChanged(MediaInfo info);
    }

    public interface PlanListener {
        void onPlanChanged(List<PlanBean.DetailBean.ListBean> list, int position);
    }

    private final List<MediaListener> mediaListeners = new CopyOnWriteArrayList<>();
    private final List<PlanListener> planListeners = new CopyOnWriteArrayList<>();
    private MediaInfo mediaInfo = new MediaInfo();
    private PlanBean plan;
    private int currentIndex;
    private MediaPlayer player;

    public static MediaManager getInstance() {
        return INSTANCE;
    }

    /** Never null; hasContent is false while the device plays no plan. */
    public MediaInfo getMediaInfo() {
        return mediaInfo;
    }

    /** The plan the device plays; null while it plays none. */
    public PlanBean getPlan() {
        return plan;
    }

    public PlanBean getCurrentPlan() {
        return plan;
    }

    public List<PlanBean.DetailBean.ListBean> getSentences() {
        if (plan == null || plan.getDetail() == null || plan.getDetail().getList() == null) {
            return new ArrayList<>();
        }
        return Collections.unmodifiableList(plan.getDetail().getList());
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    public void addListener(MediaListener listener) {
        addMediaListener(listener);
    }

    public void removeListener(MediaListener listener) {
        removeMediaListener(listener);
    }

    public void addMediaListener(MediaListener listener) {
        if (!mediaListeners.contains(listener)) {
            mediaListeners.add(listener);
        }
    }

    public void removeMediaListener(MediaListener listener) {
        mediaListeners.remove(listener);
    }

    public void addPlanListener(PlanListener listener) {
        if (!planListeners.contains(listener)) {
            planListeners.add(listener);
        }
    }

    public void removePlanListener(PlanListener listener) {
        planListeners.remove(listener);
    }

    /**
     * The device's state; called on the main thread, where the listeners hear of it.
     */
    public void update(MediaInfo info, PlanBean plan, int index) {
        this.mediaInfo = info;
        this.plan = info.isHasContent() ? plan : null;
        this.currentIndex = info.isHasContent() ? index : 0;
        for (MediaListener listener : mediaListeners) {
            listener.onMediaChanged(info);
        }
        if (this.plan != null) {
            for (PlanListener listener : planListeners) {
                listener.onPlanChanged(getSentences(), currentIndex);
            }
        }
    }

    /**
     * Plays a study audio on the phone, from the copy MediaDownloadTask saved when there is one.
     */
    public void play(Context context, String url, MediaPlayer.OnCompletionListener onCompletion) {
        stop();
        File local = MediaDownloadTask.cachedFile(context, url);
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(onCompletion);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            player.setDataSource(local.exists() ? local.getPath() : url);
            player.prepareAsync();
        } catch (Exception e) {
            Logger.e(TAG, "play:" + e.getMessage());
            stop();
        }
    }

    public void stop() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
