/*
 * Defines the five item-type codes, 0 to 4, that skill list entries return.
 */
package com.sysalio.mobile.skill.bean;

public interface ISkillType extends IMultipleItemType {

    int PARENT_SKILL_TYPE = 0;
    int CHILD_SKILL_TYPE = 1;
    int PARENT_CUT_LINE = 2;
    int CHILD_CUT_LINE = 3;
    int HEADER_TYPE = 4;


}
