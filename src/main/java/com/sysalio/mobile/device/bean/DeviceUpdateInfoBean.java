/*
 * Holds the terminal version and terminal log strings that
 * DeviceHttpObservables.getDeviceUpdateInfo delivers inside an HttpResult. Both fields start null
 * with the no-argument constructor. They are filled either together through the two-argument
 * constructor or one at a time through the setters.
 */
package com.sysalio.mobile.device.bean;

public class DeviceUpdateInfoBean {
    private String terminalVersion;
    private String terminalLog;

    public DeviceUpdateInfoBean() {
    }

    public DeviceUpdateInfoBean(String terminalVersion, String terminalLog) {
        this.terminalVersion = terminalVersion;
        this.terminalLog = terminalLog;
    }

    public String getTerminalVersion() {
        return terminalVersion;
    }

    public void setTerminalVersion(String terminalVersion) {
        this.terminalVersion = terminalVersion;
    }

    public String getTerminalLog() {
        return terminalLog;
    }

    public void setTerminalLog(String terminalLog) {
        this.terminalLog = terminalLog;
    }
}
