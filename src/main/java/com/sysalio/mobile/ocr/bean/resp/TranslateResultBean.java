/*
 * Holds the translation service's reply: a status code and a list of entries, each carrying one
 * piece of translated text.
 */
package com.sysalio.mobile.ocr.bean.resp;

import java.util.List;

/**
 * A translation; status 0 is a result.
 */
public class TranslateResultBean {
    /**
     * Only 0 marks a usable reply, so check it before reading trans_result, which may be absent
     * otherwise.
     */
    private int status;
    private List<TransResultBean> trans_result;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public List<TransResultBean> getTrans_result() {
        return trans_result;
    }

    public void setTrans_result(List<TransResultBean> trans_result) {
        this.trans_result = trans_result;
    }

    public static class TransResultBean {
        private String trans_text;

        public String getTrans_text() {
            return trans_text;
        }

        public void setTrans_text(String trans_text) {
            this.trans_text = trans_text;
        }
    }
}
