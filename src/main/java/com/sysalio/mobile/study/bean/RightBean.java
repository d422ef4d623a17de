/*
 * Holds one list entry that can be marked as a title through isTitle and labelled by tag. It also
 * carries the same ten fields as CourseBean.LangDataBean.ChapListBean. It implements Parcelable by
 * writing every field in a fixed order and reading them back in that same order, so it can travel
 * between Android components inside a Parcel. A public no-argument constructor lets callers build
 * one and fill it with setters.
 */
package com.sysalio.mobile.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class RightBean implements Parcelable{

    private String tag;
    private boolean isTitle;
    private String module;
    private String pageNo;
    private String learn;
    private String nodule;
    private String content;
    private String secId;
    private String textbookId;
    private int orderId;
    private String sectionId;
    private String textType;

    /**
     * Leaves every string null, isTitle false and orderId 0 until setters run.
     */
    public RightBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Inserting or moving a field in
     * only one of the two methods would misalign every later value. For example, dropping tag here
     * would load the title byte's data into module.
     */
    protected RightBean(Parcel in) {
        tag = in.readString();
        // The boolean travels as one byte. writeToParcel writes 1 for true and 0 for false, and
        // any nonzero byte reads back as true.
        isTitle = in.readByte() != 0;
        module = in.readString();
        pageNo = in.readString();
        learn = in.readString();
        nodule = in.readString();
        content = in.readString();
        secId = in.readString();
        textbookId = in.readString();
        orderId = in.readInt();
        sectionId = in.readString();
        textType = in.readString();
    }

    public static final Creator<RightBean> CREATOR = new Creator<RightBean>() {
        @Override
        public RightBean createFromParcel(Parcel in) {
            return new RightBean(in);
        }

        @Override
        public RightBean[] newArray(int size) {
            return new RightBean[size];
        }
    };

    /**
     * Returns 0 because none of the fields is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tag);
        dest.writeByte((byte) (isTitle ? 1 : 0));
        dest.writeString(module);
        dest.writeString(pageNo);
        dest.writeString(learn);
        dest.writeString(nodule);
        dest.writeString(content);
        dest.writeString(secId);
        dest.writeString(textbookId);
        dest.writeInt(orderId);
        dest.writeString(sectionId);
        dest.writeString(textType);
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Uses the isX/setX boolean naming, so the property is title: setTitle(true) makes isTitle()
     * return true.
     */
    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getPageNo() {
        return pageNo;
    }

    public void setPageNo(String pageNo) {
        this.pageNo = pageNo;
    }

    public String getLearn() {
        return learn;
    }

    public void setLearn(String learn) {
        this.learn = learn;
    }

    public String getNodule() {
        return nodule;
    }

    public void setNodule(String nodule) {
        this.nodule = nodule;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSecId() {
        return secId;
    }

    public void setSecId(String secId) {
        this.secId = secId;
    }

    public String getTextbookId() {
        return textbookId;
    }

    public void setTextbookId(String textbookId) {
        this.textbookId = textbookId;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getSectionId() {
        return sectionId;
    }

    public void setSectionId(String sectionId) {
        this.sectionId = sectionId;
    }

    public String getTextType() {
        return textType;
    }

    public void setTextType(String textType) {
        this.textType = textType;
    }
}
