/*
 * Plain holder pairing a loop id with its value and a checked flag, all public and mutable and set
 * together by the constructor.
 */
package com.sysalio.mobile.device.bean;

public class LoopCycleBean {
    public String loopId;
    public String loopValue;
    public boolean checked;

    public LoopCycleBean(String loopId, String loopValue, boolean checked) {
        this.loopId = loopId;
        this.loopValue = loopValue;
        this.checked = checked;
    }
}
