/*
 * Marks a divider row by reporting the PARENT_CUT_LINE item type.
 */
package com.sysalio.mobile.skill.bean;

public class ParentCutLineType implements ISkillType {
    @Override
    public int getItemType() {
        return PARENT_CUT_LINE;
    }
}
