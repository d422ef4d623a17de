/*
 * Serializes a device state report for the JCE wire format: an account, a device and a JSON text
 * at tags 0, 1 and 2. writeTo writes the set fields in tag order. readFrom reads them back, using
 * the static cache objects as type samples for the two nested structs.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 终端上报状态请求. Tags: 0 sAccountBaseInfo, 1 sDeviceBaseInfo, 2 strJsonBlobInfo.
 */
public final class ReportEndStateRequest extends JceStruct {
    /**
     * Type samples passed to _is.read, so the stream knows which struct to decode at tags 0 and 1;
     * all instances share them.
     */
    static AIAccountBaseInfo cache_sAccountBaseInfo = new AIAccountBaseInfo();
    static AIDeviceBaseInfo cache_sDeviceBaseInfo = new AIDeviceBaseInfo();
    public AIAccountBaseInfo sAccountBaseInfo = null;
    public AIDeviceBaseInfo sDeviceBaseInfo = null;
    /**
     * Starts as "" while both structs start null, so a request made with the no-argument
     * constructor writes only tag 2, an empty string.
     */
    public String strJsonBlobInfo = "";

    public ReportEndStateRequest() {
    }

    public ReportEndStateRequest(AIAccountBaseInfo sAccountBaseInfo, AIDeviceBaseInfo sDeviceBaseInfo, String strJsonBlobInfo) {
        this.sAccountBaseInfo = sAccountBaseInfo;
        this.sDeviceBaseInfo = sDeviceBaseInfo;
        this.strJsonBlobInfo = strJsonBlobInfo;
    }

    /**
     * A null field is left off the wire.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != sAccountBaseInfo) {
            _os.write(sAccountBaseInfo, 0);
        }
        if (null != sDeviceBaseInfo) {
            _os.write(sDeviceBaseInfo, 1);
        }
        if (null != strJsonBlobInfo) {
            _os.write(strJsonBlobInfo, 2);
        }
    }

    /**
     * All tags are optional; a missing one gives null.
     */
    public void readFrom(JceInputStream _is) {
        this.sAccountBaseInfo = (AIAccountBaseInfo) _is.read(cache_sAccountBaseInfo, 0, false);
        this.sDeviceBaseInfo = (AIDeviceBaseInfo) _is.read(cache_sDeviceBaseInfo, 1, false);
        this.strJsonBlobInfo = _is.readString(2, false);
    }
}
