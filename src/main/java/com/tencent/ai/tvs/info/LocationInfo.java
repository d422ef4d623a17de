package com.tencent.ai.tvs.info;

/**
 * 位置信息 (home or company). The spellings latitube/longitube are the ones every caller uses.
 */
public class LocationInfo {
    public String addr = "";
    public String latitube = "";
    public String longitube = "";
    public String name = "";
    public String cabAddr = "";
    public String cabLatitube = "";
    public String cabLongitube = "";
    public String cabName = "";
}
