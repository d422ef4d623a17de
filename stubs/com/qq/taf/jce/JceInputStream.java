// Stand-in (stubs/): a small working tagged binary encoding written from this project's callers; not the vendor's library.
package com.qq.taf.jce;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads tagged fields written by JceOutputStream. Fields must be read in ascending tag order (the
 * order every writeTo uses); fields with tags the reader does not ask for are skipped, including
 * whole nested structs, lists and maps.
 *
 * Missing tags: a required one throws JceDecodeException. An optional primitive (or a boxed value
 * or String passed as default) gives back the default passed in. readString gives null, and
 * structs, lists, maps and byte arrays give null; for those the argument is only a type sample:
 * a struct's class is instantiated fresh, a list's first element and a map's first entry give the
 * element, key and value types. If that sample list or map is empty the field is skipped and an
 * empty list or map is returned.
 */
public class JceInputStream {
    private final byte[] buf;
    private int pos;
    private String encoding = "UTF-8";

    // Head of the field at pos, filled by peek().
    private int peekType;
    private int peekTag;
    private int peekLen;

    public JceInputStream(byte[] data) {
        this(data, 0);
    }

    public JceInputStream(byte[] data, int pos) {
        this.buf = data == null ? new byte[0] : data;
        this.pos = pos;
    }

    /** Charset used for strings; must match the writer's. Default UTF-8. */
    public void setServerEncoding(String encoding) {
        this.encoding = encoding;
    }

    public String getServerEncoding() {
        return encoding;
    }

    // ---- low level -------------------------------------------------------------------------

    private void need(int n) {
        if (n < 0 || pos + n > buf.length) {
            throw new JceDecodeException("truncated data at offset " + pos + " (need " + n + " bytes)");
        }
    }

    /** Looks at the head at pos without consuming it; false at the end of the data. */
    private boolean peek() {
        if (pos >= buf.length) {
            return false;
        }
        int b = buf[pos] & 0xFF;
        peekType = b & 0x0F;
        peekTag = b >>> 4;
        peekLen = 1;
        if (peekTag == 15) {
            need(2);
            peekTag = buf[pos + 1] & 0xFF;
            peekLen = 2;
        }
        return true;
    }

    private long raw(int bytes) {
        need(bytes);
        long v = 0;
        for (int i = 0; i < bytes; i++) {
            v = (v << 8) | (buf[pos++] & 0xFF);
        }
        int shift = 64 - 8 * bytes;
        return (v << shift) >> shift; // sign-extend
    }

    private int length() {
        int n = (int) raw(4);
        if (n < 0) {
            throw new JceDecodeException("negative length " + n + " at offset " + (pos - 4));
        }
        return n;
    }

    /**
     * Moves to the field with this tag and consumes its head, returning its type; returns -1 when
     * the tag is absent (end of data, end of the current struct, or a higher tag comes first).
     */
    private int findTag(int tag, boolean required) {
        while (peek()) {
            if (peekType == JceType.STRUCT_END || peekTag > tag) {
                break;
            }
            if (peekTag == tag) {
                pos += peekLen;
                return peekType;
            }
            skipField();
        }
        if (required) {
            throw new JceDecodeException("required tag " + tag + " not found");
        }
        return -1;
    }

    private void skipField() {
        if (!peek()) {
            throw new JceDecodeException("truncated data at offset " + pos);
        }
        pos += peekLen;
        skipPayload(peekType);
    }

    private void skipPayload(int type) {
        switch (type) {
            case JceType.ZERO:
                break;
            case JceType.INT8:
                skip(1);
                break;
            case JceType.INT16:
                skip(2);
                break;
            case JceType.INT32:
            case JceType.FLOAT:
                skip(4);
                break;
            case JceType.INT64:
            case JceType.DOUBLE:
                skip(8);
                break;
            case JceType.STRING:
            case JceType.BYTES:
                skip(length());
                break;
            case JceType.LIST: {
                int n = length();
                for (int i = 0; i < n; i++) {
                    skipField();
                }
                break;
            }
            case JceType.MAP: {
                int n = length();
                for (int i = 0; i < 2 * n; i++) {
                    skipField();
                }
                break;
            }
            case JceType.STRUCT_BEGIN:
                skipToStructEnd();
                break;
            default:
                throw new JceDecodeException("unknown type " + type + " at offset " + (pos - 1));
        }
    }

    private void skip(int n) {
        need(n);
        pos += n;
    }

    /** Skips the remaining fields of the current struct and consumes its STRUCT_END. */
    private void skipToStructEnd() {
        while (true) {
            if (!peek()) {
                throw new JceDecodeException("missing struct end");
            }
            if (peekType == JceType.STRUCT_END) {
                pos += peekLen;
                return;
            }
            skipField();
        }
    }

    private long integer(int type, int tag) {
        switch (type) {
            case JceType.ZERO:
                return 0;
            case JceType.INT8:
                return raw(1);
            case JceType.INT16:
                return raw(2);
            case JceType.INT32:
                return raw(4);
            case JceType.INT64:
                return raw(8);
            default:
                throw new JceDecodeException("tag " + tag + ": expected an integer, found type " + type);
        }
    }

    private static long range(long v, long min, long max, int tag) {
        if (v < min || v > max) {
            throw new JceDecodeException("tag " + tag + ": value " + v + " out of range");
        }
        return v;
    }

    // ---- primitives ------------------------------------------------------------------------

    public boolean read(boolean d, int tag, boolean required) {
        int type = findTag(tag, required);
        return type < 0 ? d : integer(type, tag) != 0;
    }

    public byte read(byte d, int tag, boolean required) {
        int type = findTag(tag, required);
        return type < 0 ? d : (byte) range(integer(type, tag), Byte.MIN_VALUE, Byte.MAX_VALUE, tag);
    }

    public short read(short d, int tag, boolean required) {
        int type = findTag(tag, required);
        return type < 0 ? d : (short) range(integer(type, tag), Short.MIN_VALUE, Short.MAX_VALUE, tag);
    }

    public int read(int d, int tag, boolean required) {
        int type = findTag(tag, required);
        return type < 0 ? d : (int) range(integer(type, tag), Integer.MIN_VALUE, Integer.MAX_VALUE, tag);
    }

    public long read(long d, int tag, boolean required) {
        int type = findTag(tag, required);
        return type < 0 ? d : integer(type, tag);
    }

    public float read(float d, int tag, boolean required) {
        int type = findTag(tag, required);
        if (type < 0) {
            return d;
        }
        if (type == JceType.FLOAT) {
            return Float.intBitsToFloat((int) raw(4));
        }
        return integer(type, tag); // ZERO or an integer written into a float field
    }

    public double read(double d, int tag, boolean required) {
        int type = findTag(tag, required);
        if (type < 0) {
            return d;
        }
        if (type == JceType.DOUBLE) {
            return Double.longBitsToDouble(raw(8));
        }
        if (type == JceType.FLOAT) {
            return Float.intBitsToFloat((int) raw(4));
        }
        return integer(type, tag);
    }

    // ---- strings and bytes -----------------------------------------------------------------

    /** The string at this tag, or null if the optional tag is absent. */
    public String readString(int tag, boolean required) {
        int type = findTag(tag, required);
        if (type < 0) {
            return null;
        }
        if (type != JceType.STRING) {
            throw new JceDecodeException("tag " + tag + ": expected a string, found type " + type);
        }
        int n = length();
        need(n);
        try {
            String s = new String(buf, pos, n, encoding);
            pos += n;
            return s;
        } catch (UnsupportedEncodingException e) {
            throw new JceDecodeException("unsupported charset " + encoding, e);
        }
    }

    /** Like readString, but an absent optional tag gives d. */
    public String read(String d, int tag, boolean required) {
        String s = readString(tag, required);
        return s == null ? d : s;
    }

    /** The bytes at this tag, or null if the optional tag is absent; the argument is only a type sample. */
    public byte[] read(byte[] sample, int tag, boolean required) {
        int type = findTag(tag, required);
        if (type < 0) {
            return null;
        }
        if (type != JceType.BYTES) {
            throw new JceDecodeException("tag " + tag + ": expected bytes, found type " + type);
        }
        int n = length();
        need(n);
        byte[] b = new byte[n];
        System.arraycopy(buf, pos, b, 0, n);
        pos += n;
        return b;
    }

    // ---- structs, lists, maps --------------------------------------------------------------

    /** A new instance of the sample's class read from this tag, or null if the optional tag is absent. */
    public JceStruct read(JceStruct sample, int tag, boolean required) {
        int type = findTag(tag, required);
        if (type < 0) {
            return null;
        }
        if (type != JceType.STRUCT_BEGIN) {
            throw new JceDecodeException("tag " + tag + ": expected a struct, found type " + type);
        }
        JceStruct s = newInstance(sample.getClass());
        s.readFrom(this);
        skipToStructEnd();
        return s;
    }

    /**
     * Reads a value shaped like the sample: a boxed primitive, String, byte[], JceStruct, List
     * (typed by its first element) or Map (typed by its first entry). Absent optional boxed
     * values and Strings give the sample back; the other kinds give null.
     */
    public Object read(Object sample, int tag, boolean required) {
        if (sample == null) {
            throw new IllegalArgumentException("a type sample is needed to read tag " + tag);
        }
        if (sample instanceof String) {
            return read((String) sample, tag, required);
        } else if (sample instanceof Integer) {
            return read(((Integer) sample).intValue(), tag, required);
        } else if (sample instanceof Long) {
            return read(((Long) sample).longValue(), tag, required);
        } else if (sample instanceof Short) {
            return read(((Short) sample).shortValue(), tag, required);
        } else if (sample instanceof Byte) {
            return read(((Byte) sample).byteValue(), tag, required);
        } else if (sample instanceof Boolean) {
            return read(((Boolean) sample).booleanValue(), tag, required);
        } else if (sample instanceof Float) {
            return read(((Float) sample).floatValue(), tag, required);
        } else if (sample instanceof Double) {
            return read(((Double) sample).doubleValue(), tag, required);
        } else if (sample instanceof byte[]) {
            return read((byte[]) sample, tag, required);
        } else if (sample instanceof JceStruct) {
            return read((JceStruct) sample, tag, required);
        } else if (sample instanceof List) {
            return readList((List<?>) sample, tag, required);
        } else if (sample instanceof Map) {
            return readMap((Map<?, ?>) sample, tag, required);
        }
        throw new IllegalArgumentException("unsupported type " + sample.getClass().getName() + " at tag " + tag);
    }

    @SuppressWarnings("unchecked")
    private List<Object> readList(List<?> sample, int tag, boolean required) {
        int type = findTag(tag, required);
        if (type < 0) {
            return null;
        }
        if (type != JceType.LIST) {
            throw new JceDecodeException("tag " + tag + ": expected a list, found type " + type);
        }
        List<Object> list = (List<Object>) newCollection(sample.getClass(), ArrayList.class);
        int n = length();
        if (sample.isEmpty()) {
            for (int i = 0; i < n; i++) {
                skipField();
            }
            return list;
        }
        Object element = sample.get(0);
        for (int i = 0; i < n; i++) {
            list.add(read(element, 0, true));
        }
        return list;
    }

    @SuppressWarnings("unchecked")
    private Map<Object, Object> readMap(Map<?, ?> sample, int tag, boolean required) {
        int type = findTag(tag, required);
        if (type < 0) {
            return null;
        }
        if (type != JceType.MAP) {
            throw new JceDecodeException("tag " + tag + ": expected a map, found type " + type);
        }
        Map<Object, Object> map = (Map<Object, Object>) newCollection(sample.getClass(), HashMap.class);
        int n = length();
        if (sample.isEmpty()) {
            for (int i = 0; i < 2 * n; i++) {
                skipField();
            }
            return map;
        }
        Map.Entry<?, ?> entry = sample.entrySet().iterator().next();
        for (int i = 0; i < n; i++) {
            Object k = read(entry.getKey(), 0, true);
            Object v = read(entry.getValue(), 1, true);
            map.put(k, v);
        }
        return map;
    }

    private static <T> T newInstance(Class<T> c) {
        try {
            Constructor<T> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new JceDecodeException("cannot create " + c.getName(), e);
        }
    }

    /** A new empty collection of the sample's class when it has a no-argument constructor, else the fallback. */
    private static Object newCollection(Class<?> c, Class<?> fallback) {
        try {
            return c.getConstructor().newInstance();
        } catch (Exception e) {
            return newInstance(fallback);
        }
    }
}
