// Stand-in (stubs/): the crash reporter's upload rules (com.tencent.feedback).
package com.tencent.feedback.eup;

public class CrashStrategyBean {
    private int mMaxUploadNumGprs = 5;

    public synchronized void setMaxUploadNum_GPRS(int max) {
        mMaxUploadNumGprs = max;
    }

    public synchronized int getMaxUploadNum_GPRS() {
        return mMaxUploadNumGprs;
    }
}
