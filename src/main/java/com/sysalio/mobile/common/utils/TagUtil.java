/*
 * Holds fixed string prefixes, each ending in an underscore, as public constants for other code to
 * prepend to tags.
 */
package com.sysalio.mobile.common.utils;

public class TagUtil {
    public static final String woniu_sleep_prefix = "woniuSleep_";
    public static final String nine_voice_prefix = "nineVoice_";
    public static final String im_prefix = "im_";
    public static final String net_prefix = "net_";
    public static final String tts_prefix = "tts_";
    public static final String leave_msg_prefix = "leaveMsg_";
}
