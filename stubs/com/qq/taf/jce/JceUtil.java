// Stand-in (stubs/): a small working tagged binary encoding written from this project's callers; not the vendor's library.
package com.qq.taf.jce;

/** Field comparison helpers used by generated equals methods. */
public final class JceUtil {
    private JceUtil() {
    }

    public static boolean equals(long a, long b) {
        return a == b;
    }

    /** Null-safe equality: two nulls are equal. */
    public static boolean equals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }
}
