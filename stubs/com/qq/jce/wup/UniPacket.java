// Stand-in (stubs/): a small working request/response container written from this project's callers; not the vendor's library.
package com.qq.jce.wup;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * A named-value packet. encode() writes, with JceOutputStream at top level: tag 0 format version,
 * tag 1 request id, tag 2 servant name, tag 3 function name, tag 4 a map name -> encoded value
 * bytes (each value written at tag 0 of its own stream), tag 5 a map name -> Java class name of
 * the value. decode() reads these back; values are decoded lazily by get(name), which creates the
 * stored class (JceStruct, String, boxed primitive or byte[]), or by getByClass(name, sample),
 * which uses the sample's shape (needed for lists and maps). All strings use the encode name
 * (UTF-8 unless setEncodeName says otherwise).
 */
public class UniPacket {
    private static final int VERSION = 1;

    private String servantName = "";
    private String funcName = "";
    private int requestId = 0;
    private String encodeName = "UTF-8";

    /** Values put by the caller or already decoded. */
    private final Map<String, Object> values = new HashMap<String, Object>();
    /** Encoded values from decode() not yet asked for. */
    private final Map<String, byte[]> encoded = new HashMap<String, byte[]>();
    private final Map<String, String> types = new HashMap<String, String>();

    public UniPacket() {
    }

    public void setServantName(String servantName) {
        this.servantName = servantName;
    }

    public String getServantName() {
        return servantName;
    }

    public void setFuncName(String funcName) {
        this.funcName = funcName;
    }

    public String getFuncName() {
        return funcName;
    }

    public void setRequestId(int requestId) {
        this.requestId = requestId;
    }

    public int getRequestId() {
        return requestId;
    }

    /** Charset for all strings in the packet; set it before encode() or decode(). */
    public void setEncodeName(String encodeName) {
        this.encodeName = encodeName;
    }

    public String getEncodeName() {
        return encodeName;
    }

    public <T> void put(String name, T value) {
        if (name == null || value == null) {
            throw new IllegalArgumentException("put needs a name and a value");
        }
        values.put(name, value);
        encoded.remove(name);
        types.put(name, value.getClass().getName());
    }

    /** The value stored under name, or null if there is none. Lists and maps need getByClass. */
    public Object get(String name) {
        if (values.containsKey(name)) {
            return values.get(name);
        }
        byte[] b = encoded.get(name);
        if (b == null) {
            return null;
        }
        return decodeValue(name, b, sampleFor(types.get(name)));
    }

    /** The value stored under name, read in the shape of sample (a struct, or a list/map holding one sample element). */
    @SuppressWarnings("unchecked")
    public <T> T getByClass(String name, T sample) {
        if (values.containsKey(name)) {
            return (T) values.get(name);
        }
        byte[] b = encoded.get(name);
        if (b == null) {
            return null;
        }
        return (T) decodeValue(name, b, sample);
    }

    public byte[] encode() {
        Map<String, byte[]> body = new TreeMap<String, byte[]>(encoded);
        for (Map.Entry<String, Object> e : values.entrySet()) {
            JceOutputStream os = newOut();
            os.write(e.getValue(), 0);
            body.put(e.getKey(), os.toByteArray());
        }
        JceOutputStream os = newOut();
        os.write(VERSION, 0);
        os.write(requestId, 1);
        os.write(servantName == null ? "" : servantName, 2);
        os.write(funcName == null ? "" : funcName, 3);
        os.write(body, 4);
        os.write(new TreeMap<String, String>(types), 5);
        return os.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public void decode(byte[] data) {
        if (data == null) {
            throw new IllegalArgumentException("decode needs data");
        }
        JceInputStream is = new JceInputStream(data);
        is.setServerEncoding(encodeName);
        int version = is.read(0, 0, true);
        if (version != VERSION) {
            throw new JceDecodeException("unknown packet version " + version);
        }
        int id = is.read(0, 1, true);
        String servant = is.readString(2, true);
        String func = is.readString(3, true);
        Map<String, byte[]> body = (Map<String, byte[]>) is.read(BODY_SAMPLE, 4, true);
        Map<String, String> names = (Map<String, String>) is.read(TYPES_SAMPLE, 5, true);
        requestId = id;
        servantName = servant;
        funcName = func;
        values.clear();
        encoded.clear();
        encoded.putAll(body);
        types.clear();
        types.putAll(names);
    }

    private static final Map<String, byte[]> BODY_SAMPLE = new HashMap<String, byte[]>();
    private static final Map<String, String> TYPES_SAMPLE = new HashMap<String, String>();

    static {
        BODY_SAMPLE.put("", new byte[0]);
        TYPES_SAMPLE.put("", "");
    }

    private JceOutputStream newOut() {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encodeName);
        return os;
    }

    private Object decodeValue(String name, byte[] b, Object sample) {
        JceInputStream is = new JceInputStream(b);
        is.setServerEncoding(encodeName);
        Object v = is.read(sample, 0, true);
        values.put(name, v);
        encoded.remove(name);
        return v;
    }

    /** A type sample for a stored class name; lists and maps cannot be rebuilt from a name alone. */
    private static Object sampleFor(String type) {
        if (type == null) {
            throw new JceDecodeException("no type recorded");
        }
        if (type.equals("java.lang.String")) {
            return "";
        } else if (type.equals("java.lang.Integer")) {
            return 0;
        } else if (type.equals("java.lang.Long")) {
            return 0L;
        } else if (type.equals("java.lang.Short")) {
            return (short) 0;
        } else if (type.equals("java.lang.Byte")) {
            return (byte) 0;
        } else if (type.equals("java.lang.Boolean")) {
            return false;
        } else if (type.equals("java.lang.Float")) {
            return 0f;
        } else if (type.equals("java.lang.Double")) {
            return 0d;
        } else if (type.equals("[B")) {
            return new byte[0];
        }
        Class<?> c;
        try {
            c = Class.forName(type, false, UniPacket.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            try {
                c = Class.forName(type, false, Thread.currentThread().getContextClassLoader());
            } catch (ClassNotFoundException e2) {
                throw new JceDecodeException("unknown value class " + type, e2);
            }
        }
        if (!JceStruct.class.isAssignableFrom(c)) {
            throw new JceDecodeException("value of class " + type + " needs getByClass with a sample");
        }
        try {
            java.lang.reflect.Constructor<?> ctor = c.getDeclaredConstructor();
            ctor.setAccessible(true);
            return ctor.newInstance();
        } catch (Exception e) {
            throw new JceDecodeException("cannot create " + type, e);
        }
    }
}
