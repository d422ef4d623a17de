package com.sysalio.mobile.common.utils;

public class StringUtils {

    /**
     * @return true for null, "" and text of blanks only
     */
    public static boolean isEmpty(String str) {
        return str == null || str.trim().length() == 0;
    }
}
