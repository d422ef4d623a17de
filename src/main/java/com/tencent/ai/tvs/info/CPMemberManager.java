/*
 * Keeps the membership status of the last getMemberStatus answer in one lazily created shared
 * instance, with 0 and empty strings until filled.
 */
package com.tencent.ai.tvs.info;

/**
 * 会员状态 from the last getMemberStatus answer.
 */
public class CPMemberManager {
    private static CPMemberManager mInstance = null;

    public int vip = 0;
    public String startTime = "";
    public String expireTime = "";

    private CPMemberManager() {
    }

    public static synchronized CPMemberManager getInstance() {
        if (mInstance == null) {
            mInstance = new CPMemberManager();
        }
        return mInstance;
    }
}
