/*
 * Groups a typed list of NewSkill entries under one name.
 */
package com.sysalio.mobile.home.bean;

import java.util.List;

public class NewSkillResp {
    public String typeName;
    public int skillType;
    public List<NewSkill> skills;
}
