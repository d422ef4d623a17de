package com.sysalio.mobile.im.cmd;

/**
 * <p>
 * send different cmd adapter for different platform.
 * </p>
 */

public class Platform {

    /**
     * ALL is 1, not 0, so an int left at its default matches none of these codes.
     */
    public static final int ALL = 1;
    public static final int ANDROID = 2;
    public static final int IOS = 3;
    public static final int LINUX_SOUND = 4;
    public static final int ANDROID_SOUND = 5;

}
