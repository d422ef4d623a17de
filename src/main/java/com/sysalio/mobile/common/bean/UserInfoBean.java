/*
 * Serializable bean holding the user's profile as plain strings. It has only getters and setters,
 * with no checks, so every field stays null until something sets it.
 */
package com.sysalio.mobile.common.bean;

import java.io.Serializable;

/**
 * The user's profile (user/queryUserInfo.ajax).
 */
public class UserInfoBean implements Serializable {
    private String name;
    private String sex;
    /**
     * Kept as a String, so its format is whatever the caller stored; nothing here parses or checks
     * it.
     */
    private String birthday;
    private String imgUrl;
    private String phone;
    /**
     * imAccount, imPassword and imStatus are stored and returned exactly as set, with no change.
     */
    private String imAccount;
    private String imPassword;
    private String imStatus;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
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

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public String getImPassword() {
        return imPassword;
    }

    public void setImPassword(String imPassword) {
        this.imPassword = imPassword;
    }

    public String getImStatus() {
        return imStatus;
    }

    public void setImStatus(String imStatus) {
        this.imStatus = imStatus;
    }
}
