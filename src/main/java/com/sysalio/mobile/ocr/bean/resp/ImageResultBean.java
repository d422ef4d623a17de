/*
 * Holds the matches from one picture recognition, one ResultBean each. Its text fields are as the
 * reply gave them, plus a bitmap that only the phone fills in. The bitmap is transient, so it is
 * not part of the reply's serialized form.
 */
package com.sysalio.mobile.ocr.bean.resp;

import android.graphics.Bitmap;
import java.util.List;

/**
 * What imageIdenty/upload.ajax recognised in a picture.
 */
public class ImageResultBean {
    private List<ResultBean> result;

    /**
     * Null until set, so callers check it before iterating.
     */
    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    /**
     * One match; bitmap is the shared picture, loaded on the phone.
     */
    public static class ResultBean {
        private String name;
        private String alias;
        private String filePath;
        private String anAddress;
        private String shareFile;
        private String corpus;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getAnAddress() {
            return anAddress;
        }

        public void setAnAddress(String anAddress) {
            this.anAddress = anAddress;
        }

        public String getShareFile() {
            return shareFile;
        }

        public void setShareFile(String shareFile) {
            this.shareFile = shareFile;
        }

        public String getCorpus() {
            return corpus;
        }

        public void setCorpus(String corpus) {
            this.corpus = corpus;
        }

        /**
         * Stays null until set on the phone; it is the one field not filled from the reply.
         */
        private transient Bitmap bitmap;

        public Bitmap getBitmap() {
            return bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }
    }
}
