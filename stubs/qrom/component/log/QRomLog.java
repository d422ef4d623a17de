// Stand-in (stubs/): a small logging facade written from this project's callers; not the vendor's library.
package qrom.component.log;

import android.util.Log;

/** Static log calls handed on to android.util.Log; a null message is logged as "null" instead of throwing. */
public final class QRomLog {
    private QRomLog() {
    }

    public static int v(String tag, String msg) {
        return Log.v(tag, String.valueOf(msg));
    }

    public static int d(String tag, String msg) {
        return Log.d(tag, String.valueOf(msg));
    }

    public static int i(String tag, String msg) {
        return Log.i(tag, String.valueOf(msg));
    }

    public static int w(String tag, String msg) {
        return Log.w(tag, String.valueOf(msg));
    }

    public static int e(String tag, String msg) {
        return Log.e(tag, String.valueOf(msg));
    }
}
