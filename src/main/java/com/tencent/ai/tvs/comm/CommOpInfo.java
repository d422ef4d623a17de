package com.tencent.ai.tvs.comm;

/**
 * 通信结果: what WupDataFactory read from one answer. retCode 0 means the answer was read; the
 * business result sits in commOpExtraInfo (icode, iTokenOk, iBindOk).
 */
public class CommOpInfo {
    public int retCode = 0;
    public String errMsg = "";
    public CommOpExtraInfo commOpExtraInfo = new CommOpExtraInfo();

    public static class CommOpExtraInfo {
        public int icode = 0;
        public int iTokenOk = 0;
        public int iBindOk = 0;
    }

    @Override
    public String toString() {
        return "retCode=" + retCode + ", errMsg=" + errMsg + ", icode=" + commOpExtraInfo.icode
                + ", iTokenOk=" + commOpExtraInfo.iTokenOk + ", iBindOk=" + commOpExtraInfo.iBindOk;
    }
}
