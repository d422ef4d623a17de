/*
 * Converts an account record, made of an integer type and two strings, to and from the JCE tagged
 * binary encoding, with the type under tag 0 and the id and app id under tags 1 and 2. writeTo and
 * readFrom must keep the same tag numbers. readFrom marks all three tags as required, so input
 * lacking any of them is not accepted.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AIAcctInfo extends JceStruct {

    static int defaultEAcctType = 0;
    /**
     * A no-arg instance writes 3 under tag 0 unless the caller changes it.
     */
    public int eAcctType = 3;        // 用户类型
    public String strAcctId = "";    // 用户账户id
    public String strAcctAppId = ""; // 用户账户所属appid

    public AIAcctInfo() {
    }

    public AIAcctInfo(int eAcctType, String strAcctId, String strAcctAppId) {
        this.eAcctType = eAcctType;
        this.strAcctId = strAcctId;
        this.strAcctAppId = strAcctAppId;
    }

    /**
     * Writes all three fields with no null check, so both strings must be set before encoding.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(eAcctType, 0);
        _os.write(strAcctId, 1);
        _os.write(strAcctAppId, 2);
    }


    public void readFrom(JceInputStream _is) {
        this.eAcctType = _is.read(eAcctType, 0, true);
        this.strAcctId = _is.readString(1, true);
        this.strAcctAppId = _is.readString(2, true);
    }


}
