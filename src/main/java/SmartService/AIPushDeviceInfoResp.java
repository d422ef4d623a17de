/*
 * Response that carries an integer code, a message and an optional list of AIPushDeviceInfo
 * records under JCE tags 0, 1 and 2. The code and message are written unconditionally and are
 * required when read. The list is written only when non-null and is read as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AIPushDeviceInfoResp extends JceStruct {

    /**
     * Static list used as the decoding template for tag 2. The static block below puts one empty
     * element in it so the decoder has an element type for the list.
     */
    static ArrayList<AIPushDeviceInfo> defaultDevInfoList = new ArrayList<AIPushDeviceInfo>();
    public int retCode = 0;   // 错误码
    public String errMsg = ""; // 错误信息
    public ArrayList<AIPushDeviceInfo> devInfoList = null;  // Push设备信息列表

    public AIPushDeviceInfoResp() {
    }

    public AIPushDeviceInfoResp(int retCode, String errMsg, ArrayList<AIPushDeviceInfo> devInfoList) {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.devInfoList = devInfoList;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(retCode, 0);
        _os.write(errMsg, 1);
        if (null != devInfoList) {
            _os.write(devInfoList, 2);
        }
    }


    public void readFrom(JceInputStream _is) {
        this.retCode = _is.read(retCode, 0, true);
        this.errMsg = _is.readString(1, true);
        this.devInfoList = (ArrayList<AIPushDeviceInfo>) _is.read(defaultDevInfoList, 2, false);
    }


    static {
        // Runs once at class load. Without this element the template list would be empty and carry
        // no element type for decoding tag 2.
        AIPushDeviceInfo stDevInfo = new AIPushDeviceInfo();
        defaultDevInfoList.add(stDevInfo);
    }
}
