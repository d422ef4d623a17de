/*
 * Request that pairs an account (type, id, app id, platform type, guid) with a device target (id
 * type, id, extra string, optional AIDeviceInfo) in one JCE struct under tags 0 through 8. writeTo
 * always writes the three ints and skips any null string or a null devInfo. readFrom treats every
 * tag as optional, and the integer fields fall back to their current values when a tag is missing.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AIPushMapInfoReq extends JceStruct {

    static int defaultEAcctType = 0;
    static int defaultEPlatformType = 0;
    static int defaultEIdType = 0;
    /**
     * Shared template that tells the decoder which struct type to build at tag 8. It is static, so
     * every request instance uses the same object.
     */
    static AIDeviceInfo defaultDevInfo = new AIDeviceInfo();
    public int eAcctType = 0 ;               // 用户类型
    public String strAcctId = "";      // 用户账户id
    public String strAcctAppId = "";   // 用户账户所属appid
    /**
     * Unlike the other int fields, this one starts at 1, so a no-arg request writes 1 under tag 3.
     */
    public int ePlatformType = 1;            // 注册用户平台
    public String strGuid = "";
    public int eIdType = 0;            // id类型
    public String strId = "";          // 设备或者小微id
    public String strIdExtra = "";     // 扩展字段
    public AIDeviceInfo devInfo = null;      // 设备信息

    public AIPushMapInfoReq() {
    }

    public AIPushMapInfoReq(int eAcctType, String strAcctId, String strAcctAppId, int ePlatformType, String strGuid, int eIdType, String strId, String strIdExtra, AIDeviceInfo devInfo) {
        this.eAcctType = eAcctType;
        this.strAcctId = strAcctId;
        this.strAcctAppId = strAcctAppId;
        this.ePlatformType = ePlatformType;
        this.strGuid = strGuid;
        this.eIdType = eIdType;
        this.strId = strId;
        this.strIdExtra = strIdExtra;
        this.devInfo = devInfo;
    }

    /**
     * The tags follow field declaration order from 0 to 8, and readFrom uses the same numbers.
     * Moving a field to another tag on one side only would shift values into the wrong fields.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(eAcctType, 0);
        if (null != strAcctId) {
            _os.write(strAcctId, 1);
        }
        if (null != strAcctAppId) {
            _os.write(strAcctAppId, 2);
        }
        _os.write(ePlatformType, 3);
        if (null != strGuid) {
            _os.write(strGuid, 4);
        }
        _os.write(eIdType, 5);
        if (null != strId) {
            _os.write(strId, 6);
        }
        if (null != strIdExtra) {
            _os.write(strIdExtra, 7);
        }
        if (null != devInfo) {
            _os.write(devInfo, 8);
        }
    }


    /**
     * Example: a freshly built instance that decodes bytes lacking tag 3 keeps ePlatformType at 1,
     * because the current value is passed as the fallback.
     */
    public void readFrom(JceInputStream _is) {
        this.eAcctType = _is.read(eAcctType, 0, false);
        this.strAcctId = _is.readString(1, false);
        this.strAcctAppId = _is.readString(2, false);
        this.ePlatformType = _is.read(ePlatformType, 3, false);
        this.strGuid = _is.readString(4, false);
        this.eIdType = _is.read(eIdType, 5, false);
        this.strId = _is.readString(6, false);
        this.strIdExtra = _is.readString(7, false);
        this.devInfo = (AIDeviceInfo) _is.read(defaultDevInfo, 8, false);
    }


}
