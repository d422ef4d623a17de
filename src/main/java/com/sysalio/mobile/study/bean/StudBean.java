/*
 * Wraps a single StaDataBean under staData. A new StudBean has staData null, so callers must check
 * it before reading through it. StaDataBean is a flat holder for a person's birthday, face image,
 * sex, grade and name, and for a book's image, name, description and textbook id, plus an archive
 * id and an int read. Every member is a getter or setter with no logic. All fields except read are
 * strings, so values such as birthday and grade are kept as text and never parsed.
 */
package com.sysalio.mobile.study.bean;

public class StudBean {

    private StaDataBean staData;

    public StaDataBean getStaData() {
        return staData;
    }

    public void setStaData(StaDataBean staData) {
        this.staData = staData;
    }

    /**
     * Static nested class, so it can be created on its own without a StudBean instance.
     */
    public static class StaDataBean {

        private String birthday;
        private String bookImg;
        private String textbookId;
        /**
         * The only numeric field; it reads 0 until set.
         */
        private int read;
        private String faceImg;
        private String sex;
        private String grade;
        private String name;
        private String bookName;
        private String archiveId;
        private String bookDesc;

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getBookImg() {
            return bookImg;
        }

        public void setBookImg(String bookImg) {
            this.bookImg = bookImg;
        }

        public String getTextbookId() {
            return textbookId;
        }

        public void setTextbookId(String textbookId) {
            this.textbookId = textbookId;
        }

        public int getRead() {
            return read;
        }

        public void setRead(int read) {
            this.read = read;
        }

        public String getFaceImg() {
            return faceImg;
        }

        public void setFaceImg(String faceImg) {
            this.faceImg = faceImg;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBookName() {
            return bookName;
        }

        public void setBookName(String bookName) {
            this.bookName = bookName;
        }

        public String getArchiveId() {
            return archiveId;
        }

        public void setArchiveId(String archiveId) {
            this.archiveId = archiveId;
        }

        public String getBookDesc() {
            return bookDesc;
        }

        public void setBookDesc(String bookDesc) {
            this.bookDesc = bookDesc;
        }
    }
}
