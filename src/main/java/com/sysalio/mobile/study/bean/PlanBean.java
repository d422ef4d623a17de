/*
 * Holds a plan as the backend returns it: its id, the textbook it belongs to, and under detail the
 * list of its sections, each with a name, text, audio address and score. It has no setters, so
 * nothing in the app changes its values once it is built. StudyHttpService.MediaStatus carries one
 * as the plan the device is on, and AudioPresenter reads its textbook and plan ids to address
 * commands.
 */
package com.sysalio.mobile.study.bean;

import java.util.List;

/**
 * The plan the device is playing, with its sentences in playing order.
 */
public class PlanBean {
    private String planId;
    private String textbookId;
    /**
     * Wraps the section list one level down, so readers go through getDetail().getList().
     */
    private DetailBean detail;

    public String getPlanId() {
        return planId;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public DetailBean getDetail() {
        return detail;
    }

    public static class DetailBean {
        private List<ListBean> list;

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean {
            private String secId;
            private String sectionName;
            private String content;
            private String fileUrl;
            /** -1 while not read yet */
            private int score;

            public String getSecId() {
                return secId;
            }

            public String getSectionName() {
                return sectionName;
            }

            public String getContent() {
                return content;
            }

            public String getFileUrl() {
                return fileUrl;
            }

            public int getScore() {
                return score;
            }
        }
    }
}
