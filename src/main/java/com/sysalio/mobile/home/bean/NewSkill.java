/*
 * Public-field record for one skill, carrying the values shown on the detail screen.
 */
package com.sysalio.mobile.home.bean;

public class NewSkill {
    public String skillName;
    public String imageUrl;
    public String skillDigest;
    public int playNum; //播放量（次）
    public String introduction; //产品介绍
    public String operation; //问法举例
}
