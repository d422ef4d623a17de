// Stand-in (stubs/): wtlogin's helpers, written from this project's callers; not the vendor's library.
package oicq.wlogin_sdk.tools;

public class util {
    /** Whether wtlogin logs to logcat. */
    public static boolean LOGCAT_OUT = false;

    public static final int S_SUCCESS = 0;
    /** The QQ app gave no usable answer. */
    public static final int E_NO_RET = -1000;
    /** The stored login is gone at QQ's side; the user must log in again. */
    public static final int E_A1_EXPIRED = 15;

    /** Upper-case hex of buf; "" for null. */
    public static String buf_to_string(byte[] buf) {
        if (buf == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            sb.append(Character.toUpperCase(Character.forDigit((b >> 4) & 0xf, 16)))
                    .append(Character.toUpperCase(Character.forDigit(b & 0xf, 16)));
        }
        return sb.toString();
    }

    /** Whether a result code means the stored login must be dropped. */
    public static boolean shouldKick(int ret) {
        return ret == E_A1_EXPIRED;
    }
}
