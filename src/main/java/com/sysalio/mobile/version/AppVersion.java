/*
 * Minimal version record: a numeric code used for comparison, a display name and a download URL.
 */
package com.sysalio.mobile.version;

public class AppVersion {
    public int versionCode;
    public String version;
    public String downloadurl;
}
