/*
 * Payload of DeviceHttpObservables.getNotice: one alarm entry of type AlarmBeans.ArrayAlarmBean
 * together with a list of ChildSkill items. Both stay null until a setter runs, so callers must
 * allow for null.
 */
package com.sysalio.mobile.device.bean;

import com.sysalio.mobile.skill.bean.ChildSkill;

import java.util.List;

public class Notice {
    private AlarmBeans.ArrayAlarmBean alarmData;
    private List<ChildSkill>  subData;

    public AlarmBeans.ArrayAlarmBean getAlarmData() {
        return alarmData;
    }

    public void setAlarmData(AlarmBeans.ArrayAlarmBean alarmData) {
        this.alarmData = alarmData;
    }

    public List<ChildSkill> getSubData() {
        return subData;
    }

    public void setSubData(List<ChildSkill> subData) {
        this.subData = subData;
    }
}
