/*
 * Holds the list of picture kinds; each ResultBean has an id, a display name and a secId, with an
 * empty constructor and one that sets all three fields.
 */
package com.sysalio.mobile.ocr.bean.resp;

import java.util.List;

/**
 * The kinds of picture the backend can recognise.
 */
public class ImageTypesBean {
    private List<ResultBean> result;

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean {
        private int id;
        private String name;
        private String secId;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getSecId() {
            return secId;
        }

        public void setSecId(String secId) {
            this.secId = secId;
        }

        /**
         * The empty constructor keeps the class creatable without arguments, next to the full one
         * below.
         */
        public ResultBean() {
        }

        public ResultBean(int id, String name, String secId) {
            this.id = id;
            this.name = name;
            this.secId = secId;
        }
    }
}
