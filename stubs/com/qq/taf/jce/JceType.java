// Stand-in (stubs/): a small working tagged binary encoding written from this project's callers; not the vendor's library.
package com.qq.taf.jce;

/**
 * Wire layout shared by JceOutputStream and JceInputStream. Every field starts with a head byte:
 * the high nibble is the tag (15 means "tag follows in the next byte", for tags 15..255) and the
 * low nibble is one of the type codes below. Numbers are big-endian. Strings and byte arrays carry
 * a 4-byte length; lists and maps carry a 4-byte element count, then their elements as fields with
 * tag 0 (map: key tag 0, value tag 1). A nested struct is STRUCT_BEGIN, its fields, STRUCT_END.
 */
final class JceType {
    static final int ZERO = 0;          // integer 0 (any integer or boolean type), no payload
    static final int INT8 = 1;
    static final int INT16 = 2;
    static final int INT32 = 3;
    static final int INT64 = 4;
    static final int FLOAT = 5;
    static final int DOUBLE = 6;
    static final int STRING = 7;        // 4-byte length + encoded bytes
    static final int BYTES = 8;         // 4-byte length + raw bytes
    static final int LIST = 9;          // 4-byte count + count fields with tag 0
    static final int MAP = 10;          // 4-byte count + count pairs (key tag 0, value tag 1)
    static final int STRUCT_BEGIN = 11;
    static final int STRUCT_END = 12;

    static final int MAX_TAG = 255;

    private JceType() {
    }
}
