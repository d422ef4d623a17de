// Stand-in (stubs/): a small working tagged binary encoding written from this project's callers; not the vendor's library.
package com.qq.taf.jce;

/** Thrown when a value cannot be encoded: a bad tag, an unsupported type, or a bad charset name. */
public class JceEncodeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public JceEncodeException(String message) {
        super(message);
    }

    public JceEncodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
