/*
 * Models a learning plan. DataBean holds the plan's fields and its chapters, each ListBean chapter
 * holds its ListinfoBean sections, and both row classes implement the empty IChapterType marker so
 * they can share one flat list. Java serialization of the tree works only because every nested
 * type here is Serializable too.
 */
package com.sysalio.mobile.study.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A learning plan: its chapters (ListBean) and their sections (ListinfoBean), which LearningAdapter
 * lists as one flat list of IChapterType rows.
 */
public class LearningPlanBean {

    /**
     * With no methods, the marker only groups the two row types; readers tell them apart with
     * instanceof.
     */
    public interface IChapterType {
    }

    public static class DataBean implements Serializable {
        private String planId;
        private String textbookId;
        private String title;
        /** "" while no start time is set */
        private String startTime;
        private String endTime;
        private int isHomework;
        private String remark;
        /** "completed/total", or a word once all is done */
        private String progressText;
        /**
         * The plan's chapters in order, each carrying its own sections in listinfo.
         */
        private List<ListBean> list;

        public String getPlanId() {
            return planId;
        }

        public String getTextbookId() {
            return textbookId;
        }

        public String getTitle() {
            return title;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public int getIsHomework() {
            return isHomework;
        }

        public String getRemark() {
            return remark;
        }

        public String getProgressText() {
            return progressText;
        }

        public List<ListBean> getList() {
            return list;
        }

        public static class ListBean implements IChapterType, Serializable {
            private String chapter;
            private List<ListinfoBean> listinfo;

            public String getChapter() {
                return chapter;
            }

            public List<ListinfoBean> getListinfo() {
                return listinfo;
            }

            public static class ListinfoBean implements IChapterType, Serializable {
                private String index;
                private String sectionId;
                private String module;
                private String content;
                /**
                 * LearningAdapter appends a done word to the section's title line when this is
                 * true.
                 */
                private boolean finished;

                public String getIndex() {
                    return index;
                }

                /**
                 * The only setter in the tree, so index can be filled in after the other fields;
                 * LearningAdapter prints it before the module, e.g. "3" gives "3. " followed by
                 * the module.
                 */
                public void setIndex(String index) {
                    this.index = index;
                }

                public String getSectionId() {
                    return sectionId;
                }

                public String getModule() {
                    return module;
                }

                public String getContent() {
                    return content;
                }

                public boolean isFinished() {
                    return finished;
                }
            }
        }
    }
}
