package com.tencent.ai.tvs.env;

/**
 * 位置类型: the two places LocManager keeps.
 */
public enum ELocationType {
    HOME,
    COMPANY
}
