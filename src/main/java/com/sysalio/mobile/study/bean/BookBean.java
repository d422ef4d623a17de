/*
 * A textbook's id, name and cover image reference; BookAdapter shows the cover and the name.
 */
package com.sysalio.mobile.study.bean;

/**
 * A textbook the student can study.
 */
public class BookBean {
    private String secId;
    private String bookName;
    private String bookImg;

    public String getSecId() {
        return secId;
    }

    public String getBookName() {
        return bookName;
    }

    public String getBookImg() {
        return bookImg;
    }
}
