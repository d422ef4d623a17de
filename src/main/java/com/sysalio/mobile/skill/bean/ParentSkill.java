/*
 * Holds one service of a skill list as Gson fills it: a service name and, from the "skillinfo"
 * key, its child skills. getItemType reports PARENT_SKILL_TYPE so a mixed ISkillType list can tell
 * these rows apart.
 */
package com.sysalio.mobile.skill.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * A service of the skill list and its skills (the answer's "skillinfo").
 */
public class ParentSkill implements ISkillType {
    private String serviceName;
    @SerializedName("skillinfo")
    private List<ChildSkill> childSkills;

    @Override
    public int getItemType() {
        return PARENT_SKILL_TYPE;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public List<ChildSkill> getChildSkills() {
        return childSkills;
    }

    public void setChildSkills(List<ChildSkill> childSkills) {
        this.childSkills = childSkills;
    }
}
