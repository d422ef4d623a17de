/*
 * Marks a divider row by reporting the CHILD_CUT_LINE item type.
 */
package com.sysalio.mobile.skill.bean;

public class ChildCutLineType implements ISkillType {
    @Override
    public int getItemType() {
        return CHILD_CUT_LINE;
    }
}
