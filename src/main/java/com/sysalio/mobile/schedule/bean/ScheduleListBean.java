/*
 * A plain mutable record of a schedule and its habit list. The same class is read from query
 * results and filled in for add and update, where timeStamp and paramSign go along with it. There
 * are no checks, so the Strings and the list stay null until set.
 */
package com.sysalio.mobile.schedule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A schedule (userAdviceHabit/query.ajax); also the body of add and update. type 1 is a recommended one; enable 1 is on.
 */
public class ScheduleListBean implements Serializable {
    private String secId;
    private String userId;
    private String mac;
    private String name;
    private String week;
    /**
     * enable, type and users are ints, so an unset value reads 0 rather than null. For example, a
     * bean built without setEnable reads as not enabled.
     */
    private int enable;
    private int type;
    private int users;
    /**
     * getHabits and setHabits pass the same list reference in and out without copying it, so edits
     * through either side are seen by both.
     */
    private List<HabitBean> habits;
    /**
     * timeStamp and paramSign are only stored here. Whoever builds the request sets them, and this
     * class never computes them.
     */
    private String timeStamp;
    private String paramSign;

    public String getSecId() {
        return secId;
    }

    public void setSecId(String secId) {
        this.secId = secId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUsers() {
        return users;
    }

    public void setUsers(int users) {
        this.users = users;
    }

    public List<HabitBean> getHabits() {
        return habits;
    }

    public void setHabits(List<HabitBean> habits) {
        this.habits = habits;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getParamSign() {
        return paramSign;
    }

    public void setParamSign(String paramSign) {
        this.paramSign = paramSign;
    }
}
