/*
 * Serializable holder of the device's playback state. MediaManager.update reads hasContent to
 * decide whether to keep the plan and index it is given.
 */
package com.sysalio.mobile.common.bean;

import java.io.Serializable;

/**
 * What the device is playing.
 */
public class MediaInfo implements Serializable {
    private String mediaStatus;
    private String secondTitle;
    private int volume;
    /**
     * When false, MediaManager.update drops the plan and sets the current index to 0.
     */
    private boolean hasContent;

    public String getMediaStatus() {
        return mediaStatus;
    }

    public void setMediaStatus(String mediaStatus) {
        this.mediaStatus = mediaStatus;
    }

    public String getSecondTitle() {
        return secondTitle;
    }

    public void setSecondTitle(String secondTitle) {
        this.secondTitle = secondTitle;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public boolean isHasContent() {
        return hasContent;
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }
}
