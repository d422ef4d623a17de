package com.sysalio.mobile.study.bean;

import com.sysalio.mobile.version.HttpResult;

import java.util.List;

/**
 * The answer for one section: its sentences with the student's last score.
 */
public class LearningDetailBean extends HttpResult<LearningDetailBean.DataBean> {

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<DetailDataBean> detailData;

        public List<DetailDataBean> getDetailData() {
            return detailData;
        }
    }

    public static class DetailDataBean {
        private String content;
        /** -1 while the sentence has not been read */
        private int score;

        public String getContent() {
            return content;
        }

        public int getScore() {
            return score;
        }
    }
}
