// Stand-in (stubs/): the crash reporter's callback (com.tencent.feedback).
package com.tencent.feedback.eup;

public interface CrashHandleListener {

    byte[] getCrashExtraData(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack,
            int native_SICODE, long crashTime);

    String getCrashExtraMessage(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack,
            int native_SICODE, long crashTime);

    void onCrashHandleStart(boolean isNativeCrashed);

    boolean onCrashHandleEnd(boolean isNativeCrashed);

    boolean onCrashSaving(boolean isNativeCrashed, String crashType, String crashAddress, String crashStack,
            int native_SICODE, long crashTime, String userID, String deviceID, String crashUUID);
}
