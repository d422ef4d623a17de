/*
 * Mutable holder for one sentence: an int score, two URL strings (audioUrl and fileUrl), plan id,
 * text type, content and secId. It declares no constructor, so new instances start with null
 * strings and a score of 0. Setters store values as passed, with no checks.
 */
package com.sysalio.mobile.study.bean;

public class SentenceBean {
    /**
     * As a primitive it cannot be null, so a score that was never set reads the same as a score of
     * zero.
     */
    private int score;

    private String audioUrl;
    private String planId;
    private String textType;
    private String fileUrl;
    private String content;
    private String secId;

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSecId() {
        return secId;
    }

    public void setSecId(String secId) {
        this.secId = secId;
    }
}
