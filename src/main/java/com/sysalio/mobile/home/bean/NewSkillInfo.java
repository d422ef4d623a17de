/*
 * Public-field record of one skill's descriptive strings; it has no methods, and every field stays
 * null until assigned.
 */
package com.sysalio.mobile.home.bean;

public class NewSkillInfo {

    public String skillId;
    public String skillIcon;
    public String skillName;
    public String skillRole;
    public String classicPlay;
    public String playDec;
    public String subType;
    public String subStates;
    public String functionDesc;
    public String sinceCode;
    public String intentionCode;
    public String state;
    public String SubStatus;
    public String roleName;
}
