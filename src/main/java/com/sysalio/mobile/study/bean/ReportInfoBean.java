/*
 * Holds what getReport returns for one plan, plus row types the app adds itself to lay that report
 * out as a single list. topScore and list come from the backend. ReportInfoTitleBean and
 * ReportInfoDividerBean are the only types here with no backend fields of their own.
 * AudioController plays the audioUrl of the ContentBean rows in list order.
 */
package com.sysalio.mobile.study.bean;

import java.util.List;

/**
 * The report of one plan: its score block (topScore) and per section (ListBean) the sentences read
 * (ContentBean). ReportInfoActivity lists these with titles and dividers as IReportInfoBeanType rows.
 */
public class ReportInfoBean {
    private TopScoreBean topScore;
    private List<ListBean> list;

    public TopScoreBean getTopScore() {
        return topScore;
    }

    public List<ListBean> getList() {
        return list;
    }

    /**
     * A marker with no methods, so that titles, dividers, sections and sentences can share one
     * List<IReportInfoBeanType> and be told apart by their runtime type.
     */
    public interface IReportInfoBeanType {
    }

    /**
     * Unlike the backend types here, it has a setter, so the app builds these rows and sets their
     * text itself.
     */
    public static class ReportInfoTitleBean implements IReportInfoBeanType {
        private String title;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

    /**
     * Carries no data: its type alone marks a divider row in the mixed list.
     */
    public static class ReportInfoDividerBean implements IReportInfoBeanType {
    }

    /**
     * Holds the summary of the whole plan, shown above the sections.
     */
    public static class TopScoreBean {
        private String planId;
        /** "2" once the plan is finished */
        private String state;
        private String title;
        private String content;
        private String finishTime;
        private int score;
        private int notGood;
        private int wrongQuestion;
        /** milliseconds */
        private long learningDuration;
        private String remark;

        public String getPlanId() {
            return planId;
        }

        public String getState() {
            return state;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getFinishTime() {
            return finishTime;
        }

        public int getScore() {
            return score;
        }

        public int getNotGood() {
            return notGood;
        }

        public int getWrongQuestion() {
            return wrongQuestion;
        }

        public long getLearningDuration() {
            return learningDuration;
        }

        public String getRemark() {
            return remark;
        }
    }

    /**
     * Holds one section of the report; its sentences are in content, and it doubles as a row so
     * the section itself can appear in the mixed list.
     */
    public static class ListBean implements IReportInfoBeanType {
        /** "mainFollow" (read after) or "mainAudio" (listen) */
        private String textType;
        private String module;
        private List<ContentBean> content;

        public String getTextType() {
            return textType;
        }

        public String getModule() {
            return module;
        }

        public List<ContentBean> getContent() {
            return content;
        }

        /**
         * Holds one sentence row, and is what AudioController queues for playback.
         */
        public static class ContentBean implements IReportInfoBeanType {
            private String content;
            /** -1 while not read */
            private int score;
            /** the student's recording, else the sentence's own audio */
            private String audioUrl;

            public String getContent() {
                return content;
            }

            public int getScore() {
                return score;
            }

            public String getAudioUrl() {
                return audioUrl;
            }
        }
    }
}
