/*
 * Wraps UserHandle so a user identity can be passed around on platforms below API 17, where
 * QubeRemoteConstants.sLessJellybeanMr1 is set and no handle is available. On those platforms all
 * wrappers count as the same user: equals is true for any other wrapper, hashCode is 0, and
 * toString is empty. On newer platforms all three delegate to the wrapped UserHandle.
 */
package com.tencent.tms.device.compat;

import android.annotation.TargetApi;
import android.os.UserHandle;

import com.tencent.tms.remote.utils.QubeRemoteConstants;

/**
 * UserHandle的兼容类。UserHandle在API 17（Android 4.2）以上才可用，
 * 低版本下不能直接引用UserHandle，这里对其进行兼容封装。
 */
public class UserHandleCompat {
    private UserHandle mUser;

    private UserHandleCompat(UserHandle includeUser) {
        mUser = includeUser;
    }

    private UserHandleCompat() {

    }

    @TargetApi(17)
    public static UserHandleCompat myUserHandle() {
        // On older platforms mUser stays null, so getUser returns null for this instance.
        if (QubeRemoteConstants.sLessJellybeanMr1) {
            return new UserHandleCompat();
        } else {
            return new UserHandleCompat(android.os.Process.myUserHandle());
        }
    }

    public static UserHandleCompat fromUser(UserHandle user) {
        // A null handle gives a null result rather than an empty wrapper, so callers must check
        // for null.
        if (user == null) {
            return null;
        } else {
            return new UserHandleCompat(user);
        }
    }

    public UserHandle getUser() {
        return mUser;
    }

    @Override
    public String toString() {
        if (QubeRemoteConstants.sLessJellybeanMr1) {
            return "";
        } else {
            return mUser.toString();
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof UserHandleCompat)) {
            return false;
        }
        if (QubeRemoteConstants.sLessJellybeanMr1) {
            return true;
        } else {
            // On newer platforms both factories set mUser, so the delegation has a handle to call.
            return mUser.equals(((UserHandleCompat) obj).mUser);
        }
    }

    @Override
    public int hashCode() {
        if (QubeRemoteConstants.sLessJellybeanMr1) {
            return 0;
        } else {
            return mUser.hashCode();
        }
    }
}
