// Stand-in (stubs/): WUP packet and GUID helpers, written from this project's callers; not the vendor's library.
package qrom.component.wup;

import com.qq.jce.wup.UniPacket;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceStruct;

public class QRomWupDataBuilder {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** A request packet: servant and function named, the struct put under reqName, strings in UTF-8. */
    public static UniPacket createReqUnipackage(String servantName, String funcName, String reqName, JceStruct req) {
        UniPacket packet = new UniPacket();
        packet.setEncodeName("UTF-8");
        packet.setServantName(servantName);
        packet.setFuncName(funcName);
        packet.put(reqName, req);
        return packet;
    }

    /** Reads a struct's fields (JceStruct.toByteArray's form, strings in UTF-8) into struct. */
    public static void parseBytesToJceStructInUTF_8(byte[] data, JceStruct struct) {
        JceInputStream is = new JceInputStream(data);
        is.setServerEncoding("UTF-8");
        struct.readFrom(is);
    }

    /** A GUID is 32 hex digits and not all zeros (all zeros is the "none yet" placeholder). */
    public static boolean isGuidValidate(String guid) {
        if (guid == null || guid.length() != 32) {
            return false;
        }
        boolean nonZero = false;
        for (int i = 0; i < guid.length(); i++) {
            char c = Character.toLowerCase(guid.charAt(i));
            if (Character.digit(c, 16) < 0) {
                return false;
            }
            nonZero |= c != '0';
        }
        return nonZero;
    }

    /** Lower-case hex, two digits a byte; "" for null. */
    public static String byteToHexString(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }
}
