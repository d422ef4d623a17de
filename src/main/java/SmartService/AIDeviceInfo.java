/*
 * Holds device identity and metadata fields and converts them to and from the JCE tagged binary
 * encoding, each field under a fixed tag from 0 to 16 in declaration order. writeTo leaves out any
 * null string but always writes the two long timestamps, and readFrom treats every tag as
 * optional. AIPushDeviceInfo and AIPushMapInfoReq embed this struct and pass a shared empty
 * instance of it to the decoder as a template.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 设备信息
 */
public final class AIDeviceInfo extends JceStruct {

    public String strQua = "";
    public String strIMEI = "";
    public String strLC = "";
    public String strMAC = "";
    public String strQIMEI = "";
    public long enrollTime = 0;          // 注册/绑定时间
    public long bindTime = 0;            // 解除绑定与绑定时间
    public String strGuid = "";
    public String strDeviceName = "";    // Push设备昵称
    public String strDeviceOEMUrl = "";  // Push设备图标
    public String strDeviceOEM = "";     // Push设备厂商
    public String strDeviceType = "";    // Push设备型号Model
    public String strDeviceSerial = "";  // Push设备序列
    public String strDeviceId = "";      // Push设备id
    public String strDeviceMark = "";    // Push设备来源
    public String strProductID = "";     // Push设备产品ID
    public String strDSN = "";           // 设备dsn

    public AIDeviceInfo() {
    }

    /**
     * Arguments follow the tag order used by writeTo and readFrom, so the seventeen values map in
     * order onto tags 0 through 16.
     */
    public AIDeviceInfo(String strQua, String strIMEI, String strLC, String strMAC, String strQIMEI, long enrollTime, long bindTime, String strGuid, String strDeviceName, String strDeviceOEMUrl, String strDeviceOEM, String strDeviceType, String strDeviceSerial, String strDeviceId, String strDeviceMark, String strProductID, String strDSN) {
        this.strQua = strQua;
        this.strIMEI = strIMEI;
        this.strLC = strLC;
        this.strMAC = strMAC;
        this.strQIMEI = strQIMEI;
        this.enrollTime = enrollTime;
        this.bindTime = bindTime;
        this.strGuid = strGuid;
        this.strDeviceName = strDeviceName;
        this.strDeviceOEMUrl = strDeviceOEMUrl;
        this.strDeviceOEM = strDeviceOEM;
        this.strDeviceType = strDeviceType;
        this.strDeviceSerial = strDeviceSerial;
        this.strDeviceId = strDeviceId;
        this.strDeviceMark = strDeviceMark;
        this.strProductID = strProductID;
        this.strDSN = strDSN;
    }

    /**
     * Tag numbers here must stay the same as in readFrom, or data written by one side decodes into
     * the wrong fields on the other. A null string simply leaves its tag out of the output, so a
     * reader sees that field as absent rather than empty.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != strQua) {
            _os.write(strQua, 0);
        }
        if (null != strIMEI) {
            _os.write(strIMEI, 1);
        }
        if (null != strLC) {
            _os.write(strLC, 2);
        }
        if (null != strMAC) {
            _os.write(strMAC, 3);
        }
        if (null != strQIMEI) {
            _os.write(strQIMEI, 4);
        }
        // The two timestamps are primitives with no null state, so they are always written, zero
        // included.
        _os.write(enrollTime, 5);
        _os.write(bindTime, 6);
        if (null != strGuid) {
            _os.write(strGuid, 7);
        }
        if (null != strDeviceName) {
            _os.write(strDeviceName, 8);
        }
        if (null != strDeviceOEMUrl) {
            _os.write(strDeviceOEMUrl, 9);
        }
        if (null != strDeviceOEM) {
            _os.write(strDeviceOEM, 10);
        }
        if (null != strDeviceType) {
            _os.write(strDeviceType, 11);
        }
        if (null != strDeviceSerial) {
            _os.write(strDeviceSerial, 12);
        }
        if (null != strDeviceId) {
            _os.write(strDeviceId, 13);
        }
        if (null != strDeviceMark) {
            _os.write(strDeviceMark, 14);
        }
        if (null != strProductID) {
            _os.write(strProductID, 15);
        }
        if (null != strDSN) {
            _os.write(strDSN, 16);
        }
    }


    /**
     * Every tag is optional. Each string field takes readString's result for its tag, so an absent
     * tag does not keep the empty-string default. For the two longs the current field value is
     * passed as the fallback, so a missing tag 5 or 6 leaves enrollTime or bindTime as it was.
     */
    public void readFrom(JceInputStream _is) {
        this.strQua = _is.readString(0, false);
        this.strIMEI = _is.readString(1, false);
        this.strLC = _is.readString(2, false);
        this.strMAC = _is.readString(3, false);
        this.strQIMEI = _is.readString(4, false);
        this.enrollTime = _is.read(enrollTime, 5, false);
        this.bindTime = _is.read(bindTime, 6, false);
        this.strGuid = _is.readString(7, false);
        this.strDeviceName = _is.readString(8, false);
        this.strDeviceOEMUrl = _is.readString(9, false);
        this.strDeviceOEM = _is.readString(10, false);
        this.strDeviceType = _is.readString(11, false);
        this.strDeviceSerial = _is.readString(12, false);
        this.strDeviceId = _is.readString(13, false);
        this.strDeviceMark = _is.readString(14, false);
        this.strProductID = _is.readString(15, false);
        this.strDSN = _is.readString(16, false);
    }


}
