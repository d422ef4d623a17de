package com.tencent.ai.tvs.business;

/**
 * 闹钟操作类型; LoginWupManager sends CREATE 1, QUERY 2, UPDATE 3 and DELETE 4.
 */
public enum EAlarmOper {
    CREATE,
    QUERY,
    UPDATE,
    DELETE
}
