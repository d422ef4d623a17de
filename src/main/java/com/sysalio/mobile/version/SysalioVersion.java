/*
 * Server-side version record that adds app metadata, a force-update flag, a change log, a checksum
 * and a channel to AppVersion.
 */
package com.sysalio.mobile.version;

public class SysalioVersion extends AppVersion {
    public int id;
    public String appname;
    public String mobileSystem;
    public String forceUpdate;
    public String showLog;
    public int filesize;
    public String md5value;
    public String channel;
    private String packageName;
}
