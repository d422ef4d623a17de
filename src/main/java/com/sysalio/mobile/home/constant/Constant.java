/*
 * Shared string constants whose values are their names in lowercase, so every caller uses the same
 * spelling.
 */
package com.sysalio.mobile.home.constant;

public class Constant {

    public static final String NINE_VOICES_USE_FLOW = "nine_voices_use_flow";
    public static final String NINE_VOICES_INFO = "nine_voices_info";
    public static final String NINE_VOICES_INFO_SP_FILE = "nine_voices_info_sp_file";
}
