// Stand-in (stubs/): a small working tagged binary encoding written from this project's callers; not the vendor's library.
package com.qq.taf.jce;

/**
 * Text dump helper for JceStruct.display / displaySimple. display writes one "name: value" line
 * indented by level tabs; displaySimple appends the bare value, followed by "|" when sep is true.
 */
public class JceDisplayer {
    private final StringBuilder sb;
    private final int level;

    public JceDisplayer(StringBuilder sb, int level) {
        this.sb = sb;
        this.level = level;
    }

    public JceDisplayer(StringBuilder sb) {
        this(sb, 0);
    }

    private void line(String name, String value) {
        for (int i = 0; i < level; i++) {
            sb.append('\t');
        }
        if (name != null) {
            sb.append(name).append(": ");
        }
        sb.append(value).append('\n');
    }

    public JceDisplayer display(String v, String fieldName) {
        line(fieldName, v == null ? "null" : v);
        return this;
    }

    public JceDisplayer display(long v, String fieldName) {
        line(fieldName, String.valueOf(v));
        return this;
    }

    public JceDisplayer displaySimple(String v, boolean sep) {
        sb.append(v == null ? "null" : v);
        if (sep) {
            sb.append('|');
        }
        return this;
    }

    public JceDisplayer displaySimple(long v, boolean sep) {
        sb.append(v);
        if (sep) {
            sb.append('|');
        }
        return this;
    }
}
