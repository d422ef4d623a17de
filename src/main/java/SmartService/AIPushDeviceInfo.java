/*
 * Describes one push target: an id type, an id string, an extra string, an optional nested
 * AIDeviceInfo and a platform type, encoded under JCE tags 0 to 4. writeTo always writes the two
 * ints and skips null strings and a null devInfo. readFrom reads every tag as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Push设备信息
 */
public final class AIPushDeviceInfo extends JceStruct {

    static int defaultEIdType = 0;
    /**
     * Shared empty instance passed to the decoder at tag 3 so it knows which struct type to build
     * for devInfo. It is static, so all instances of this class share it.
     */
    static AIDeviceInfo defaultDevInfo = new AIDeviceInfo();
    static int defaultEPlatformType = 0;
    public int eIdType = 0;          // id类型
    public String strId = "";        // 设备或者小微id
    public String strIdExtra = "";   // 扩展字段
    public AIDeviceInfo devInfo = null;  // 设备信息
    public int ePlatformType = 0;          // 平台类型

    public AIPushDeviceInfo() {
    }

    public AIPushDeviceInfo(int eIdType, String strId, String strIdExtra, AIDeviceInfo devInfo, int ePlatformType) {
        this.eIdType = eIdType;
        this.strId = strId;
        this.strIdExtra = strIdExtra;
        this.devInfo = devInfo;
        this.ePlatformType = ePlatformType;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(eIdType, 0);
        if (null != strId) {
            _os.write(strId, 1);
        }
        if (null != strIdExtra) {
            _os.write(strIdExtra, 2);
        }
        // devInfo starts as null, so a no-arg instance encodes no tag 3 while tag 4 is still
        // written.
        if (null != devInfo) {
            _os.write(devInfo, 3);
        }
        _os.write(ePlatformType, 4);
    }


    public void readFrom(JceInputStream _is) {
        this.eIdType = _is.read(eIdType, 0, false);
        this.strId = _is.readString(1, false);
        this.strIdExtra = _is.readString(2, false);
        this.devInfo = (AIDeviceInfo) _is.read(defaultDevInfo, 3, false);
        this.ePlatformType = _is.read(ePlatformType, 4, false);
    }


}
