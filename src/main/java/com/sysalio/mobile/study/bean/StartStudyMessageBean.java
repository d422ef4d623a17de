/*
 * Holds four values (media status, volume, textbook id and plan id) with plain getters and setters
 * and no checks. They are the first four fields of ListenMessageBean and FollowMessageBean.
 */
package com.sysalio.mobile.study.bean;

public class StartStudyMessageBean {
    private String mediaStatus;
    /**
     * Primitive int, so it reads 0 until setVolume is called.
     */
    private int volume;
    private String textbookId;
    private String planId;

    public String getMediaStatus() {
        return mediaStatus;
    }

    public void setMediaStatus(String mediaStatus) {
        this.mediaStatus = mediaStatus;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(String textbokId) {
        this.textbookId = textbokId;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }
}
