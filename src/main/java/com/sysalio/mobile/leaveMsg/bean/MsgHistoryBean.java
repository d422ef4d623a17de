/*
 * Serializable holder for one page of messages. The presenter builds it on the phone from the
 * server's list and never leaves data null. Each DataBean is one message: the list adapter maps
 * its status to a label, and a recall updates that status in place.
 */
package com.sysalio.mobile.leaveMsg.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A page of left messages. status "-1" waiting to be delivered (it can be recalled), "0" recalled, "1" delivered.
 */
public class MsgHistoryBean implements Serializable {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int id;
        private String content;
        private String createTime;
        /**
         * Kept as text; the adapter compares it with "-1" and "0" by string equality.
         */
        private String status;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
