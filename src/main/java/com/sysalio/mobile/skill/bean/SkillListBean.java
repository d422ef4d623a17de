/*
 * Holds the serviceData list of ParentSkill groups that the skill-list request returns as the data
 * of an HttpResult.
 */
package com.sysalio.mobile.skill.bean;

import java.util.List;

public class SkillListBean {

    private List<ParentSkill> serviceData;

    public List<ParentSkill> getServiceData() {
        return serviceData;
    }

    public void setServiceData(List<ParentSkill> serviceData) {
        this.serviceData = serviceData;
    }
}
