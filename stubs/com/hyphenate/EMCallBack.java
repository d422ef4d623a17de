// Stand-in (stubs/): the IM SDK's callback for asynchronous calls, written from this project's callers.
package com.hyphenate;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String error);

    void onProgress(int progress, String status);
}
