/*
 * Nests course data three levels deep. A CourseBean holds a list of LangDataBean entries, and each
 * entry holds a chapter string and a list of ChapListBean items. Each item carries ids, page,
 * module, text type and content strings plus an int orderId. All three classes implement Android's
 * Parcelable, each with a static CREATOR that rebuilds an instance from a Parcel. Parceling reads
 * and writes fields one by one in a fixed order, so each class's parcel constructor and
 * writeToParcel must stay in step. None of the three declares a public constructor; the protected
 * parcel constructors are the only ones.
 */
package com.sysalio.mobile.study.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class CourseBean implements Parcelable {

    private ArrayList<LangDataBean> langData;

    public ArrayList<LangDataBean> getLangData() {
        return langData;
    }

    public void setLangData(ArrayList<LangDataBean> langData) {
        this.langData = langData;
    }

    protected CourseBean(Parcel in) {
    }

    /**
     * Returns 0 because no field is a file descriptor, which is the only special content this flag
     * can report.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

    }

    /**
     * Android looks up this public static field by name when unparceling. createFromParcel hands
     * the parcel to the constructor, and newArray only allocates an array of the given size filled
     * with nulls.
     */
    public static final Creator<CourseBean> CREATOR = new Creator<CourseBean>() {
        @Override
        public CourseBean createFromParcel(Parcel in) {
            return new CourseBean(in);
        }

        @Override
        public CourseBean[] newArray(int size) {
            return new CourseBean[size];
        }
    };

    /**
     * One chapter heading together with its list of entries.
     */
    public static class LangDataBean implements Parcelable {
        private String chapter;
        private List<ChapListBean> chapList;

        /**
         * Reads the chapter string, which is the one value writeToParcel below writes.
         */
        protected LangDataBean(Parcel in) {
            chapter = in.readString();
        }

        /**
         * Follows the same pattern as the outer CREATOR, producing LangDataBean instances and
         * arrays.
         */
        public static final Creator<LangDataBean> CREATOR = new Creator<LangDataBean>() {
            @Override
            public LangDataBean createFromParcel(Parcel in) {
                return new LangDataBean(in);
            }

            @Override
            public LangDataBean[] newArray(int size) {
                return new LangDataBean[size];
            }
        };

        public String getChapter() {
            return chapter;
        }

        public void setChapter(String chapter) {
            this.chapter = chapter;
        }

        public List<ChapListBean> getChapList() {
            return chapList;
        }

        public void setChapList(List<ChapListBean> chapList) {
            this.chapList = chapList;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(chapter);
        }

        /**
         * One entry under a chapter. It has the same ten fields as RightBean, which adds tag and
         * isTitle.
         */
        public static class ChapListBean implements Parcelable {

            private String textbookId;
            private String learn;
            /**
             * This is the only primitive field. It defaults to 0 when never set and goes through
             * the parcel with readInt and writeInt, not as a string.
             */
            private int orderId;
            private String pageNo;
            private String module;
            private String textType;
            private String nodule;
            private String sectionId;
            private String content;
            private String secId;

            /**
             * Reads values in exactly the order writeToParcel writes them: textbookId, learn,
             * orderId, pageNo, module, textType, nodule, sectionId, content, secId. A Parcel has
             * no field names, so swapping two lines in either method would put each later value
             * into the wrong field or read the int from string data.
             */
            protected ChapListBean(Parcel in) {
                textbookId = in.readString();
                learn = in.readString();
                orderId = in.readInt();
                pageNo = in.readString();
                module = in.readString();
                textType = in.readString();
                nodule = in.readString();
                sectionId = in.readString();
                content = in.readString();
                secId = in.readString();
            }

            /**
             * Any field added here must also be added at the same position in the parcel
             * constructor above.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(textbookId);
                dest.writeString(learn);
                dest.writeInt(orderId);
                dest.writeString(pageNo);
                dest.writeString(module);
                dest.writeString(textType);
                dest.writeString(nodule);
                dest.writeString(sectionId);
                dest.writeString(content);
                dest.writeString(secId);
            }

            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Rebuilds an entry through the parcel constructor. newArray returns an array of nulls
             * of the requested size.
             */
            public static final Creator<ChapListBean> CREATOR = new Creator<ChapListBean>() {
                @Override
                public ChapListBean createFromParcel(Parcel in) {
                    return new ChapListBean(in);
                }

                @Override
                public ChapListBean[] newArray(int size) {
                    return new ChapListBean[size];
                }
            };

            public String getTextbookId() {
                return textbookId;
            }

            public void setTextbookId(String textbookId) {
                this.textbookId = textbookId;
            }

            public String getLearn() {
                return learn;
            }

            public void setLearn(String learn) {
                this.learn = learn;
            }

            public int getOrderId() {
                return orderId;
            }

            public void setOrderId(int orderId) {
                this.orderId = orderId;
            }

            public String getPageNo() {
                return pageNo;
            }

            public void setPageNo(String pageNo) {
                this.pageNo = pageNo;
            }

            public String getModule() {
                return module;
            }

            public void setModule(String module) {
                this.module = module;
            }

            public String getTextType() {
                return textType;
            }

            public void setTextType(String textType) {
                this.textType = textType;
            }

            public String getNodule() {
                return nodule;
            }

            public void setNodule(String nodule) {
                this.nodule = nodule;
            }

            public String getSectionId() {
                return sectionId;
            }

            public void setSectionId(String sectionId) {
                this.sectionId = sectionId;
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
        }
    }
}
