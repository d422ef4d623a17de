// Stand-in (stubs/): QQ Connect's callback, written from this project's callers; not the vendor's library.
package com.tencent.tauth;

public interface IUiListener {
    /** response is a JSONObject. */
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
