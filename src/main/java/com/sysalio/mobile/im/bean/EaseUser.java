package com.sysalio.mobile.im.bean;

/**
 * An IM contact: the backend's user record (user/queryFriendList.ajax, user/findFriendInfo.ajax)
 * and a row of the local EASE_USER table. id is the table's key and is not sent by the backend.
 */
public class EaseUser {

    private Long id;
    private String userId;
    private String imAccount;
    private String name;
    private String imgUrl;
    private String phone;

    public EaseUser() {
    }

    public EaseUser(Long id, String userId, String imAccount, String name, String imgUrl, String phone) {
        this.id = id;
        this.userId = userId;
        this.imAccount = imAccount;
        this.name = name;
        this.imgUrl = imgUrl;
        this.phone = phone;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
