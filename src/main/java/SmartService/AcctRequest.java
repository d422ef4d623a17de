/*
 * Request that bundles an account struct, a device struct and two strings (login type and a blob)
 * under JCE tags 0 to 3. Every field is written only when non-null and read as optional. The
 * nested structs start as null, so a no-arg request encodes only the two empty strings.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AcctRequest extends JceStruct {
    /**
     * Static templates tell the decoder which struct types to build at tags 0 and 1. They are
     * shared by every AcctRequest instance.
     */
    static AIAccountBaseInfo defaultAccountBaseInfo = new AIAccountBaseInfo();
    static AIDeviceBaseInfo defaultDeviceBaseInfo = new AIDeviceBaseInfo();
    public AIAccountBaseInfo sAccountBaseInfo = null;
    public AIDeviceBaseInfo sDeviceBaseInfo = null;
    public String strLoginType = "";
    public String strJsonBlobInfo = "";

    public AcctRequest() {
    }

    public AcctRequest(AIAccountBaseInfo sAccountBaseInfo, AIDeviceBaseInfo sDeviceBaseInfo, String strLoginType, String strJsonBlobInfo) {
        this.sAccountBaseInfo = sAccountBaseInfo;
        this.sDeviceBaseInfo = sDeviceBaseInfo;
        this.strLoginType = strLoginType;
        this.strJsonBlobInfo = strJsonBlobInfo;
    }


    public void writeTo(JceOutputStream _os) {
        if (null != sAccountBaseInfo) {
            _os.write(sAccountBaseInfo, 0);
        }
        if (null != sDeviceBaseInfo) {
            _os.write(sDeviceBaseInfo, 1);
        }
        if (null != strLoginType) {
            _os.write(strLoginType, 2);
        }
        if (null != strJsonBlobInfo) {
            _os.write(strJsonBlobInfo, 3);
        }
    }


    public void readFrom(JceInputStream _is) {
        // Each nested struct is decoded against its template and cast back to its concrete type.
        // Tag order here must match writeTo.
        this.sAccountBaseInfo = (AIAccountBaseInfo) _is.read(defaultAccountBaseInfo, 0, false);
        this.sDeviceBaseInfo = (AIDeviceBaseInfo) _is.read(defaultDeviceBaseInfo, 1, false);
        this.strLoginType = _is.readString(2, false);
        this.strJsonBlobInfo = _is.readString(3, false);
    }


}
