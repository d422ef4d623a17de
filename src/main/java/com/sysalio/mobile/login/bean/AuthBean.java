/*
 * Plain data holder with one getter and setter per field and no logic. An unset aType is 0, which
 * matches none of the three sign-in types.
 */
package com.sysalio.mobile.login.bean;

/**
 * A QQ, WeChat or Weibo sign-in (aType 1, 2, 5) and its profile; phoneNumber is added when the
 * account is bound to a phone.
 */
public class AuthBean {
    private int aType;
    private String openid;
    private String screen_name;
    private String profile_image_url;
    private int gender;
    /**
     * Null until set; the sign-in itself carries no phone.
     */
    private String phoneNumber;

    public int getaType() {
        return aType;
    }

    public void setaType(int aType) {
        this.aType = aType;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getScreen_name() {
        return screen_name;
    }

    public void setScreen_name(String screen_name) {
        this.screen_name = screen_name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    public void setProfile_image_url(String profile_image_url) {
        this.profile_image_url = profile_image_url;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
