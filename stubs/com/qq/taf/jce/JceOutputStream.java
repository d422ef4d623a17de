// Stand-in (stubs/): a small working tagged binary encoding written from this project's callers; not the vendor's library.
package com.qq.taf.jce;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Map;

/**
 * Writes tagged fields in the layout described in JceType. Integers are stored in the smallest
 * width that holds them, so a field may be read back as any integer type wide enough. Writing a
 * null String, struct, collection, map or byte array throws NullPointerException: the structs
 * guard the fields that may be null, and the rest must be set before encoding.
 */
public class JceOutputStream {
    private final ByteArrayOutputStream out;
    private String encoding = "UTF-8";

    public JceOutputStream() {
        this(128);
    }

    public JceOutputStream(int capacity) {
        out = new ByteArrayOutputStream(capacity);
    }

    /** Charset used for strings; the reader must use the same one. Default UTF-8. */
    public void setServerEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getServerEncoding() {
        return encoding;
    }

    public byte[] toByteArray() {
        return out.toByteArray();
    }

    private void head(int type, int tag) {
        if (tag < 0 || tag > JceType.MAX_TAG) {
            throw new JceEncodeException("tag out of range: " + tag);
        }
        if (tag < 15) {
            out.write((tag << 4) | type);
        } else {
            out.write(0xF0 | type);
            out.write(tag);
        }
    }

    private void raw(long v, int bytes) {
        for (int i = bytes - 1; i >= 0; i--) {
            out.write((int) (v >>> (8 * i)) & 0xFF);
        }
    }

    private static void notNull(Object v, int tag) {
        if (v == null) {
            throw new NullPointerException("null value written at tag " + tag);
        }
    }

    public void write(boolean v, int tag) {
        write(v ? 1L : 0L, tag);
    }

    public void write(byte v, int tag) {
        write((long) v, tag);
    }

    public void write(short v, int tag) {
        write((long) v, tag);
    }

    public void write(int v, int tag) {
        write((long) v, tag);
    }

    public void write(long v, int tag) {
        if (v == 0) {
            head(JceType.ZERO, tag);
        } else if (v >= Byte.MIN_VALUE && v <= Byte.MAX_VALUE) {
            head(JceType.INT8, tag);
            raw(v, 1);
        } else if (v >= Short.MIN_VALUE && v <= Short.MAX_VALUE) {
            head(JceType.INT16, tag);
            raw(v, 2);
        } else if (v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE) {
            head(JceType.INT32, tag);
            raw(v, 4);
        } else {
            head(JceType.INT64, tag);
            raw(v, 8);
        }
    }

    public void write(float v, int tag) {
        head(JceType.FLOAT, tag);
        raw(Float.floatToIntBits(v), 4);
    }

    public void write(double v, int tag) {
        head(JceType.DOUBLE, tag);
        raw(Double.doubleToLongBits(v), 8);
    }

    public void write(String v, int tag) {
        notNull(v, tag);
        byte[] b;
        try {
            b = v.getBytes(encoding);
        } catch (UnsupportedEncodingException e) {
            throw new JceEncodeException("unsupported charset " + encoding, e);
        }
        head(JceType.STRING, tag);
        raw(b.length, 4);
        out.write(b, 0, b.length);
    }

    public void write(byte[] v, int tag) {
        notNull(v, tag);
        head(JceType.BYTES, tag);
        raw(v.length, 4);
        out.write(v, 0, v.length);
    }

    public void write(JceStruct v, int tag) {
        notNull(v, tag);
        head(JceType.STRUCT_BEGIN, tag);
        v.writeTo(this);
        head(JceType.STRUCT_END, 0);
    }

    public void write(Collection<?> v, int tag) {
        notNull(v, tag);
        head(JceType.LIST, tag);
        raw(v.size(), 4);
        for (Object e : v) {
            write(e, 0);
        }
    }

    public <K, V> void write(Map<K, V> v, int tag) {
        notNull(v, tag);
        head(JceType.MAP, tag);
        raw(v.size(), 4);
        for (Map.Entry<K, V> e : v.entrySet()) {
            write(e.getKey(), 0);
            write(e.getValue(), 1);
        }
    }

    /** Writes a value of any supported type, chosen by its runtime class (used for list and map elements). */
    public void write(Object v, int tag) {
        notNull(v, tag);
        if (v instanceof String) {
            write((String) v, tag);
        } else if (v instanceof Integer) {
            write(((Integer) v).intValue(), tag);
        } else if (v instanceof Long) {
            write(((Long) v).longValue(), tag);
        } else if (v instanceof Short) {
            write(((Short) v).shortValue(), tag);
        } else if (v instanceof Byte) {
            write(((Byte) v).byteValue(), tag);
        } else if (v instanceof Boolean) {
            write(((Boolean) v).booleanValue(), tag);
        } else if (v instanceof Float) {
            write(((Float) v).floatValue(), tag);
        } else if (v instanceof Double) {
            write(((Double) v).doubleValue(), tag);
        } else if (v instanceof byte[]) {
            write((byte[]) v, tag);
        } else if (v instanceof JceStruct) {
            write((JceStruct) v, tag);
        } else if (v instanceof Collection) {
            write((Collection<?>) v, tag);
        } else if (v instanceof Map) {
            write((Map<?, ?>) v, tag);
        } else {
            throw new JceEncodeException("unsupported type " + v.getClass().getName() + " at tag " + tag);
        }
    }
}
