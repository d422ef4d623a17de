// Stand-in (stubs/): a small working tagged binary encoding written from this project's callers; not the vendor's library.
package com.qq.taf.jce;

/**
 * Base of every generated struct. writeTo must write fields in ascending tag order and readFrom
 * must read them in the same order. A struct needs a no-argument constructor, because readers
 * create fresh instances from a sample's class.
 */
public abstract class JceStruct {
    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    /** Appends a readable dump; structs that want one override it. */
    public void display(StringBuilder sb, int level) {
    }

    /** Appends a one-line dump; structs that want one override it. */
    public void displaySimple(StringBuilder sb, int level) {
    }

    /** The struct's fields as bytes (no surrounding struct markers); readFrom(new JceInputStream(bytes)) reads them back. */
    public byte[] toByteArray() {
        return toByteArray("UTF-8");
    }

    public byte[] toByteArray(String encoding) {
        JceOutputStream os = new JceOutputStream();
        os.setServerEncoding(encoding);
        writeTo(os);
        return os.toByteArray();
    }
}
