/*
 * Plain holder pairing a url string with an md5 string; both fields are public and stay null
 * unless set.
 */
package com.sysalio.mobile.home.bean.resp;

public class NineVoiceInfo {
    public String url;
    public String md5;

    public NineVoiceInfo() {

    }

    public NineVoiceInfo(String url, String md5) {
        this.url = url;
        this.md5 = md5;
    }

}
