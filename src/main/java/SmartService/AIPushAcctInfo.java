/*
 * Carries the same three account fields and tags as AIAcctInfo but treats them as optional.
 * writeTo skips a null id or app id, and readFrom requires no tag. A no-arg instance starts with
 * type 0 under tag 0.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 用户账户信息
 */
public final class AIPushAcctInfo extends JceStruct {

    static int defaultEAcctType = 0;
    public int eAcctType = 0;         // 用户类型
    public String strAcctId = "";     // 用户账户id
    public String strAcctAppId = "";  // 用户账户所属appid

    public AIPushAcctInfo() {
    }

    public AIPushAcctInfo(int eAcctType, String strAcctId, String strAcctAppId) {
        this.eAcctType = eAcctType;
        this.strAcctId = strAcctId;
        this.strAcctAppId = strAcctAppId;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(eAcctType, 0);
        if (null != strAcctId) {
            _os.write(strAcctId, 1);
        }
        if (null != strAcctAppId) {
            _os.write(strAcctAppId, 2);
        }
    }


    public void readFrom(JceInputStream _is) {
        // The current eAcctType is passed as the fallback, so a missing tag 0 leaves the field
        // unchanged instead of failing.
        this.eAcctType = _is.read(eAcctType, 0, false);
        this.strAcctId = _is.readString(1, false);
        this.strAcctAppId = _is.readString(2, false);
    }


}
