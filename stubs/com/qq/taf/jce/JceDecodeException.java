// Stand-in (stubs/): a small working tagged binary encoding written from this project's callers; not the vendor's library.
package com.qq.taf.jce;

/** Thrown when bytes cannot be decoded: a required tag is missing, a type does not fit, or data is truncated. */
public class JceDecodeException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public JceDecodeException(String message) {
        super(message);
    }

    public JceDecodeException(String message, Throwable cause) {
        super(message, cause);
    }
}
