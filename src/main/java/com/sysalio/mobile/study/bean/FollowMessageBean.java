/*
 * Plain holder with no logic: each field is read and replaced through its getter and setter
 * without checks, so null strings and any int value are stored as given. It has the same seven
 * fields as ListenMessageBean plus an int score.
 */
package com.sysalio.mobile.study.bean;

public class FollowMessageBean {
    private String mediaStatus;
    /**
     * Primitive int, so an instance whose setVolume was never called reports 0.
     */
    private int volume;
    private String textbookId;
    private String planId;
    private String sectionId;
    private String sentenceId;
    private String studyStatus;
    /**
     * Also a primitive int, so it cannot be null; an unset score and a score of zero both read as
     * 0.
     */
    private int score;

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

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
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

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
