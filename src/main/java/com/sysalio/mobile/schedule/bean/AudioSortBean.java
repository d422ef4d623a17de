/*
 * A plain mode record: the server's id, name and status, plus a local selected flag. No field is
 * checked, so any String may be null.
 */
package com.sysalio.mobile.schedule.bean;

import java.io.Serializable;

/**
 * A habit content mode (userHabitCtx/queryMode.ajax); status M1 to M4 picks its content screen.
 */
public class AudioSortBean implements Serializable {
    private String modelId;
    private String modelName;
    private String status;
    /**
     * selected defaults to false for every new bean and changes only through setSelected.
     */
    private boolean selected;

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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
