package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Device part of the AppLogicServer requests and of each AlarmInfo. Tags: 0 strGuid, 1 strAppKey,
 * 2 strAppAccessToken. appKey and access token are the two halves of a productId "appKey:token".
 */
public final class AIDeviceBaseInfo extends JceStruct {
    public String strGuid = "";
    public String strAppKey = "";
    public String strAppAccessToken = "";

    public AIDeviceBaseInfo() {
    }

    public AIDeviceBaseInfo(String strGuid, String strAppKey, String strAppAccessToken) {
        this.strGuid = strGuid;
        this.strAppKey = strAppKey;
        this.strAppAccessToken = strAppAccessToken;
    }

    /**
     * A null string is left off the wire.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != strGuid) {
            _os.write(strGuid, 0);
        }
        if (null != strAppKey) {
            _os.write(strAppKey, 1);
        }
        if (null != strAppAccessToken) {
            _os.write(strAppAccessToken, 2);
        }
    }

    /**
     * All tags are optional; a missing string becomes null.
     */
    public void readFrom(JceInputStream _is) {
        this.strGuid = _is.readString(0, false);
        this.strAppKey = _is.readString(1, false);
        this.strAppAccessToken = _is.readString(2, false);
    }
}
