package com.sysalio.mobile.home.bean;

/**
 * A banner: its picture, and where a tap goes (urlType "1" an album, "2" a web page).
 */
public class AbsBean {
    private String imgUrl;
    private String adUrl;
    private String urlType;

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getUrlType() {
        return urlType;
    }

    public void setUrlType(String urlType) {
        this.urlType = urlType;
    }
}
