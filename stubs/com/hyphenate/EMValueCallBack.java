// Stand-in (stubs/): the IM SDK's callback for asynchronous calls that return a value.
package com.hyphenate;

public interface EMValueCallBack<T> {
    void onSuccess(T value);

    void onError(int code, String error);
}
