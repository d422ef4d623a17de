package com.sysalio.mobile.common.utils;

import java.util.regex.Pattern;

/**
 * Mobile number check: 11 digits starting with 1 and a digit from 3 to 9.
 */
public class CheckPhone {

    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    public static boolean isPhoneNum(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }
}
