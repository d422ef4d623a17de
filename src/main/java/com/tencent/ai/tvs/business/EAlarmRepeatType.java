package com.tencent.ai.tvs.business;

/**
 * 闹钟重复类型; sent as ONCE 10, DAY 11, WEEK 12, MONTH 13, WORKDAY 14 and WEEKEND 15.
 */
public enum EAlarmRepeatType {
    ONCE,
    DAY,
    WEEK,
    MONTH,
    WORKDAY,
    WEEKEND
}
