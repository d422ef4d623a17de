/*
 * A serializable, cloneable record for one skill, tagged with the child-skill item type so it can
 * sit in mixed lists with divider and parent entries. Status, type and flag values are held as
 * string codes, and the constants below define them. BaseSkillPresenter reads skillId, subStates,
 * week and remindTime from it to build a subscription request. It hands the same object back to
 * the view on success.
 */
package com.sysalio.mobile.skill.bean;

import java.io.Serializable;

public class ChildSkill implements ISkillType, Serializable, Cloneable {

    /**
     * These are subStates codes, and subscribed is "0", not "1". getMySkillList asks for "0" to
     * list only subscribed skills.
     */
    public static final String STATUS_UNSUBSCRIBED = "1";
    public static final String STATUS_SUBSCRIBED = "0";
    public static final String TYPE_UNSYSTEM = "1";
    public static final String TYPE_SYSTEM = "0";

    /**
     * These are text values for flag. The presenter's time-change call passes the literal "true",
     * which equals FLAG_TRUE.
     */
    public static final String FLAG_TRUE = "true";
    public static final String FLAG_FALSE = "false";
    //是否是初始订阅标识
    private String flag = FLAG_FALSE;
    /**
     * sinceCode : 渠道码
     * intentionCode : 意图码
     * skillIcon : 技能图标
     * playDec : 播放语句描述
     * classicPlay : 示例播放语句
     * subStates : 订阅状态 0:已订阅 1:未订阅
     * skillName : 技能名称
     * skillRole : 所属角色ID
     * subType : 订阅类型：0:系统 1:非系统
     * state : 系统状态：0:可用；1：不可用
     */

    private String sinceCode;
    private String intentionCode;
    private String skillIcon;
    private String playDec;
    /**
     * This numeric skill id is not covered by the note above. It is sent as skillId in the
     * subscription request.
     */
    private int skillId;
    private String classicPlay;
    private String subStates;
    private String skillName;
    private String skillRole;
    private String subType;
    private String state;
    //服务所属角色名称
    private String roleName;
    //服务功能描述
    private String functionDesc;
    /**
     * Sent unchanged as remindTime in the subscription request. A null value goes out as the text
     * null.
     */
    private String remindTime;//周期性服务提醒时间
    /**
     * Sent unchanged as week in the subscription request.
     */
    private String week;//周期性服务周期（需要提醒的日期以逗号分割）如：“1,3,5” 仅周期性服务需要
    /**
     * The subscription request always sends isloop=1 and does not read this field.
     */
    private String isloop;//当前的服务模式：1:只提醒一次   2：每周一次（每周循环提醒）3：自定义周期提醒 , 非必须

    public ChildSkill() {
    }

    /**
     * Maps skillInfo into playDec and isSubscribe into subStates. The isSubscribe argument
     * therefore takes the subStates codes, "0" for subscribed and "1" for unsubscribed.
     */
    public ChildSkill(String skillName, String skillInfo, String isSubscribe) {
        this.skillName = skillName;
        this.playDec = skillInfo;
        this.subStates = isSubscribe;
    }

    public int getSkillId() {
        return skillId;
    }

    public void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public String getSkillName() {
        return skillName;
    }

    public void setSkillName(String skillName) {
        this.skillName = skillName;
    }

    public String getSkillRole() {
        return skillRole;
    }

    public void setSkillRole(String skillRole) {
        this.skillRole = skillRole;
    }

    public String getSkillIcon() {
        return skillIcon;
    }

    public void setSkillIcon(String skillIcon) {
        this.skillIcon = skillIcon;
    }

    public String getPlayDec() {
        return playDec;
    }

    public void setPlayDec(String playDec) {
        this.playDec = playDec;
    }

    public String getClassicPlay() {
        return classicPlay;
    }

    public void setClassicPlay(String classicPlay) {
        this.classicPlay = classicPlay;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getSubType() {
        return subType;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getSubStates() {
        return subStates;
    }

    public void setSubStates(String subStates) {
        this.subStates = subStates;
    }

    public String getSinceCode() {
        return sinceCode;
    }

    public void setSinceCode(String sinceCode) {
        this.sinceCode = sinceCode;
    }

    public String getIntentionCode() {
        return intentionCode;
    }

    public void setIntentionCode(String intentionCode) {
        this.intentionCode = intentionCode;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getFunctionDesc() {
        return functionDesc;
    }

    public void setFunctionDesc(String functionDesc) {
        this.functionDesc = functionDesc;
    }

    public String getFlag() {
        return flag;
    }

    public static final String SINCE_CODE_ALARM = "AL_ALARM";
    public static final String SINCE_CODE_ONTIME_SERVICE = "AL_ONTIME_SERVICE";
    public static final String SINCE_CODE_EVERYDAY_SUB = "AL_EVERYDAY_SUB_SERVICE";
    //    周期性服务--每日订阅语音服务 AL_EVERYDAY_SUB_SERVICE
    //    周期性服务--周期性服务 AL_ONTIME_SERVICE
    //    周期性服务--闹钟服务 AL_ALARM

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getRemindTime() {
        return remindTime;
    }

    public void setRemindTime(String remindTime) {
        this.remindTime = remindTime;
    }

    public String getWeek() {
        return week;
    }

    public void setWeek(String week) {
        this.week = week;
    }

    public String getIsloop() {
        return isloop;
    }

    public void setIsloop(String isloop) {
        this.isloop = isloop;
    }

    @Override
    public int getItemType() {
        // Returns 1, which tags this object as a skill row among the ISkillType codes.
        return CHILD_SKILL_TYPE;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone makes a shallow field-by-field copy. Every field here is a String or an
        // int, and strings cannot be changed, so a setter call on the copy leaves the original as
        // it was.
        return (ChildSkill) super.clone();
    }

}
