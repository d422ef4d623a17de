/*
 * Holds one page of the report list as getReports returns it. info carries the paging counters and
 * dataList the finished plans on that page, each with its title, finish time and score.
 */
package com.sysalio.mobile.study.bean;

import java.util.List;

/**
 * One page of the student's reports.
 */
public class ReportBean {
    /**
     * page is the page number this answer covers, and totalPage is the number of pages; getReports
     * takes the page to load as its page parameter.
     */
    private InfoBean info;
    private List<DataListBean> dataList;

    public InfoBean getInfo() {
        return info;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class InfoBean {
        private int page;
        private int totalPage;
        private int total;

        public int getPage() {
            return page;
        }

        public int getTotalPage() {
            return totalPage;
        }

        public int getTotal() {
            return total;
        }
    }

    public static class DataListBean {
        private String planId;
        private String title;
        private String finishTime;
        private int score;

        public String getPlanId() {
            return planId;
        }

        public String getTitle() {
            return title;
        }

        public String getFinishTime() {
            return finishTime;
        }

        public int getScore() {
            return score;
        }
    }
}
