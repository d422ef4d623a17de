package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Account part of the AppLogicServer requests (manageAcct, reportEndState, getPushCardMsg,
 * alarmManagement). Tags: 0 eAcctType, 1 strAcctId, 2 strAccessToken, 3 strAppId, 4 iTokenType.
 */
public final class AIAccountBaseInfo extends JceStruct {
    static int cache_eAcctType = 0;
    public int eAcctType = 0;            // 账号类型: WX 3, QQOpen 2
    public String strAcctId = "";        // openID
    public String strAccessToken = "";
    public String strAppId = "";
    public int iTokenType = 0;           // token类型: WX 2, QQOpen 7

    public AIAccountBaseInfo() {
    }

    public AIAccountBaseInfo(int eAcctType, String strAcctId, String strAccessToken, String strAppId, int iTokenType) {
        this.eAcctType = eAcctType;
        this.strAcctId = strAcctId;
        this.strAccessToken = strAccessToken;
        this.strAppId = strAppId;
        this.iTokenType = iTokenType;
    }

    /**
     * The two ints are always written; a null string is left off the wire.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(eAcctType, 0);
        if (null != strAcctId) {
            _os.write(strAcctId, 1);
        }
        if (null != strAccessToken) {
            _os.write(strAccessToken, 2);
        }
        if (null != strAppId) {
            _os.write(strAppId, 3);
        }
        _os.write(iTokenType, 4);
    }

    /**
     * Every tag is optional. Missing ints keep their current values and missing strings become null.
     */
    public void readFrom(JceInputStream _is) {
        this.eAcctType = _is.read(eAcctType, 0, false);
        this.strAcctId = _is.readString(1, false);
        this.strAccessToken = _is.readString(2, false);
        this.strAppId = _is.readString(3, false);
        this.iTokenType = _is.read(iTokenType, 4, false);
    }
}
