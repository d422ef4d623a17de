// Stand-in (stubs/): callback of the customer-feedback service's unread-reply count.
package com.alibaba.sdk.android.feedback.util;

public interface IUnreadCountCallback {
    void onSuccess(int unreadCount);

    void onError(int code, String msg);
}
