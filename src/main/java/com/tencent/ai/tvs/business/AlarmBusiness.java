package com.tencent.ai.tvs.business;

import java.util.ArrayList;

/**
 * 闹钟业务: one operation and the alarms it applies to (LoginProxy.requestAlarmManagement), or the
 * server's answer (ProductManager.alarmBusiness).
 */
public class AlarmBusiness {
    public EAlarmOper alarmOper;
    public ArrayList<AlarmBusinessInfo> alarmBusinessInfos = new ArrayList<AlarmBusinessInfo>();
}
