// Stand-in (stubs/): wtlogin's error message, written from this project's callers; not the vendor's library.
package oicq.wlogin_sdk.tools;

public class ErrMsg {
    private final String mMessage;

    public ErrMsg() {
        this("");
    }

    public ErrMsg(String message) {
        mMessage = message == null ? "" : message;
    }

    public String getMessage() {
        return mMessage;
    }
}
