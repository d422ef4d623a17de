/*
 * Holds the OCR service's reply as beans: a success flag and a list of text pieces, each carrying
 * its content.
 */
package com.sysalio.mobile.ocr.bean.resp;

import java.io.Serializable;
import java.util.List;

/**
 * Text found in a picture; success 1 is a result.
 */
public class OCRResultBean implements Serializable {
    /**
     * Only 1 marks a usable reply, so check it before reading result, which may be absent
     * otherwise.
     */
    private int success;
    private List<ResultBean> result;

    public int getSuccess() {
        return success;
    }

    public void setSuccess(int success) {
        this.success = success;
    }

    public List<ResultBean> getResult() {
        return result;
    }

    public void setResult(List<ResultBean> result) {
        this.result = result;
    }

    public static class ResultBean implements Serializable {
        private String content;

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
