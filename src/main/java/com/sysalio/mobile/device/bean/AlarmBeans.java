/*
 * Holds a device's alarms as a list of ArrayAlarmBean, plus a static helper that turns a loopCycle
 * digit string into a Chinese weekday label. The fields are plain properties with getters and
 * setters. Apart from id, every value is kept as an unchecked string. Serializable lets these
 * objects travel in Intent extras or Bundles.
 */
package com.sysalio.mobile.device.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The alarms of a device (userAlarm/getAllAlarm.ajax, getLatelyAlarm.ajax).
 */
public class AlarmBeans implements Serializable {
    /**
     * Null when never set, so callers must check it before iterating.
     */
    private List<ArrayAlarmBean> arrayAlarm;

    public List<ArrayAlarmBean> getArrayAlarm() {
        return arrayAlarm;
    }

    public void setArrayAlarm(List<ArrayAlarmBean> arrayAlarm) {
        this.arrayAlarm = arrayAlarm;
    }

    /**
     * "135" gives "周一、三、五".
     */
    public static String getLoopCycleWeeks(String loopCycle) {
        // Each digit from 1 to 6 becomes its day character plus a space, and 7 becomes 日 with no
        // space. trim then drops a trailing space, and the remaining spaces become 、. For example,
        // "67" becomes "六 日" and then "周六、日". An empty string gives "周", and a null argument
        // throws NullPointerException. Other characters pass through unchanged, and the order of
        // replacements is harmless because the inserted characters contain no digits.
        return "周" + loopCycle.replace("1", "一 ")
                .replace("2", "二 ")
                .replace("3", "三 ")
                .replace("4", "四 ")
                .replace("5", "五 ")
                .replace("6", "六 ")
                .replace("7", "日").trim().replace(" ", "、");
    }

    /**
     * One alarm. isLoop "1" repeats on the loopCycle days ("1" Monday to "7" Sunday); status "1" is on.
     */
    public static class ArrayAlarmBean implements Serializable {
        /**
         * The only numeric field; it reads 0 when never set.
         */
        private int id;
        private String mac;
        private String alarmName;
        /**
         * Kept as text; no time format is parsed here.
         */
        private String alarmTime;
        private String startDate;
        private String isLoop;
        /**
         * Digit string read by getLoopCycleWeeks.
         */
        private String loopCycle;
        private String resourceId;
        private String resourceName;
        private String status;
        /**
         * The volume is stored as text, not as a number.
         */
        private String volume;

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

        public String getAlarmName() {
            return alarmName;
        }

        public void setAlarmName(String alarmName) {
            this.alarmName = alarmName;
        }

        public String getAlarmTime() {
            return alarmTime;
        }

        public void setAlarmTime(String alarmTime) {
            this.alarmTime = alarmTime;
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public String getIsLoop() {
            return isLoop;
        }

        public void setIsLoop(String isLoop) {
            this.isLoop = isLoop;
        }

        public String getLoopCycle() {
            return loopCycle;
        }

        public void setLoopCycle(String loopCycle) {
            this.loopCycle = loopCycle;
        }

        public String getResourceId() {
            return resourceId;
        }

        public void setResourceId(String resourceId) {
            this.resourceId = resourceId;
        }

        public String getResourceName() {
            return resourceName;
        }

        public void setResourceName(String resourceName) {
            this.resourceName = resourceName;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getVolume() {
            return volume;
        }

        public void setVolume(String volume) {
            this.volume = volume;
        }
    }
}
