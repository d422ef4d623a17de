package com.sysalio.mobile.study.manager;

import com.sysalio.mobile.study.bean.StudBean;

/**
 * The study state kept in memory: the signed-in user's student profile, and the textbook picked
 * while a profile is being created.
 */
public class StudyConfig {
    private static final StudyConfig INSTANCE = new StudyConfig();

    private StudBean user;
    private String textbookId;
    private String bookName;

    public static StudyConfig getInstance() {
        return INSTANCE;
    }

    /** The student profile, null until StudyManager or a presenter loaded one. */
    public StudBean getUser() {
        return user;
    }

    public StudBean getStudyInfo() {
        return user;
    }

    public void setUser(StudBean user) {
        this.user = user;
    }

    /** The textbook picked for a profile being created. */
    public String getBookId() {
        return textbookId;
    }

    public String getSelectedBookId() {
        return textbookId;
    }

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }
}
