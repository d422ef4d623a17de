/*
 * Holds one content item through plain getters and setters with no checks, so every field stays
 * null until it is set. Being Serializable lets it be put into an Intent or Bundle.
 */
package com.sysalio.mobile.schedule.bean;

import java.io.Serializable;

/**
 * One content item of a habit mode (userHabitCtx/queryModeContent.ajax).
 */
public class AudioBean implements Serializable {
    private String id;
    private String name;
    /**
     * The field and its accessors all use the spelling descrption, so a rename must change
     * getDescrption and setDescrption together.
     */
    private String descrption;
    private String iconUrl;
    private String playUrl;
    /**
     * duration is kept as a String exactly as set, and nothing here parses it into a number.
     */
    private String duration;
    private String copyRight;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescrption() {
        return descrption;
    }

    public void setDescrption(String descrption) {
        this.descrption = descrption;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getCopyRight() {
        return copyRight;
    }

    public void setCopyRight(String copyRight) {
        this.copyRight = copyRight;
    }
}
