/*
 * A Serializable data holder for one device bound to the user: identity, alias, status, network
 * and version text, plus two time ranges. It has no logic of its own, only getters and setters.
 * DeviceAdapter shows the alias and picks the main-device icon when status equals "2".
 */
package com.sysalio.mobile.device.bean;

import java.io.Serializable;

/**
 * A device bound to the user (binding/listBindingByUser.ajax).
 */
public class DeviceBean implements Serializable {
    private int id;
    private String mac;
    /**
     * DeviceAdapter shows this as the row text.
     */
    private String alias;
    /**
     * Kept as a String; DeviceAdapter compares it with "2" using "2".equals, so null is handled.
     */
    private String status;
    private String net;
    private String versionNow;
    private String freeStatus;
    /**
     * Stored as text; no format is parsed or checked here.
     */
    private String startTime;
    private String endTime;
    /**
     * An int, so it reads 0 when never set, unlike the String fields, which stay null.
     */
    private int snailStatus;
    /**
     * Text like startTime; paired with snailEndTime and not checked here.
     */
    private String snailStartTime;
    private String snailEndTime;
    /**
     * Text name only; no timbre id is kept here.
     */
    private String timbreName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getNet() {
        return net;
    }

    public void setNet(String net) {
        this.net = net;
    }

    public String getVersionNow() {
        return versionNow;
    }

    public void setVersionNow(String versionNow) {
        this.versionNow = versionNow;
    }

    public String getFreeStatus() {
        return freeStatus;
    }

    public void setFreeStatus(String freeStatus) {
        this.freeStatus = freeStatus;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getSnailStatus() {
        return snailStatus;
    }

    public void setSnailStatus(int snailStatus) {
        this.snailStatus = snailStatus;
    }

    public String getSnailStartTime() {
        return snailStartTime;
    }

    public void setSnailStartTime(String snailStartTime) {
        this.snailStartTime = snailStartTime;
    }

    public String getSnailEndTime() {
        return snailEndTime;
    }

    public void setSnailEndTime(String snailEndTime) {
        this.snailEndTime = snailEndTime;
    }

    public String getTimbreName() {
        return timbreName;
    }

    public void setTimbreName(String timbreName) {
        this.timbreName = timbreName;
    }
}
