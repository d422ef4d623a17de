/*
 * A plain mutable record of one habit. It holds a time, names, reminder and input text, the mode
 * and content to play, and a removal flag. There are no checks, so any String stays null until
 * set, and the bean is Serializable so it can be passed whole.
 */
package com.sysalio.mobile.schedule.bean;

import java.io.Serializable;

/**
 * One habit of a schedule: at a time, a spoken reminder and content to play. del marks one removed while editing.
 */
public class HabitBean implements Serializable {
    /**
     * secIdTemp is a separate value from ScheduleListBean's secId, and nothing in this class links
     * the two.
     */
    private String secIdTemp;
    private String time;
    private String name;
    private String remindText;
    /**
     * modelId and modelName are set separately, and nothing here keeps them consistent, so callers
     * must update both together.
     */
    private String modelId;
    private String modelName;
    private String contextId;
    private String inputText;
    private String content;
    /**
     * Defaults to false, so a new habit counts as kept until setDel(true) is called.
     */
    private boolean del;

    public String getSecIdTemp() {
        return secIdTemp;
    }

    public void setSecIdTemp(String secIdTemp) {
        this.secIdTemp = secIdTemp;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRemindText() {
        return remindText;
    }

    public void setRemindText(String remindText) {
        this.remindText = remindText;
    }

    public String getModelId() {
        return modelId;
    }

    public void setModelId(String modelId) {
        this.modelId = modelId;
    }

    public String getModelName() {
        return modelName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public String getContextId() {
        return contextId;
    }

    public void setContextId(String contextId) {
        this.contextId = contextId;
    }

    public String getInputText() {
        return inputText;
    }

    public void setInputText(String inputText) {
        this.inputText = inputText;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isDel() {
        return del;
    }

    public void setDel(boolean del) {
        this.del = del;
    }
}
