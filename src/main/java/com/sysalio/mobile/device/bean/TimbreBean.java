/*
 * A Serializable holder for a device's voice timbres, as a list of entries with id, name, key and
 * tick. TimbreAdapter shows each entry's name and tracks the user's choice by position, separately
 * from tick.
 */
package com.sysalio.mobile.device.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Voice timbres a device offers; tick "1" marks the one in use.
 */
public class TimbreBean implements Serializable {
    /**
     * Null when never set; TimbreAdapter.setData then leaves its list empty.
     */
    private List<TimbreDataBean> data;

    public List<TimbreDataBean> getData() {
        return data;
    }

    public void setData(List<TimbreDataBean> data) {
        this.data = data;
    }

    public static class TimbreDataBean implements Serializable {
        private int id;
        private String name;
        private String key;
        /**
         * A String; comparing it as "1".equals(tick) handles null.
         */
        private String tick;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getTick() {
            return tick;
        }

        public void setTick(String tick) {
            this.tick = tick;
        }
    }
}
