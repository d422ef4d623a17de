/*
 * Mutable holder of seven values: media status, volume, and textbook, plan, section and sentence
 * ids, plus study status. Setters assign without validation, so null strings and negative volumes
 * are stored unchanged. StartStudyMessageBean has its first four fields, and FollowMessageBean has
 * all seven plus a score.
 */
package com.sysalio.mobile.study.bean;

public class ListenMessageBean {
    private String mediaStatus;
    /**
     * The only numeric field here; it reads 0 until set.
     */
    private int volume;
    private String textbookId;
    private String planId;
    private String sectionId;
    private String sentenceId;
    private String studyStatus;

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

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getSentenceId() {
        return sentenceId;
    }

    public void setSentenceId(String sentenceId) {
        this.sentenceId = sentenceId;
    }

    public String getStudyStatus() {
        return studyStatus;
    }

    public void setStudyStatus(String studyStatus) {
        this.studyStatus = studyStatus;
    }
}
