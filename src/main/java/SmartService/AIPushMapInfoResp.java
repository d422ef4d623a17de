/*
 * Response that carries only an integer code under JCE tag 0 and an optional message under tag 1.
 * Both tags are optional on read, and a null message is left out on write.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AIPushMapInfoResp extends JceStruct {


    public int retCode = 0;    // 错误码
    public String errMsg = ""; // 错误信息

    public AIPushMapInfoResp() {
    }

    public AIPushMapInfoResp(int retCode, String errMsg) {
        this.retCode = retCode;
        this.errMsg = errMsg;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(retCode, 0);
        if (null != errMsg) {
            _os.write(errMsg, 1);
        }
    }


    /**
     * Because retCode is passed as its own fallback, input without tag 0 keeps the value already
     * in the field.
     */
    public void readFrom(JceInputStream _is) {
        this.retCode = _is.read(retCode, 0, false);
        this.errMsg = _is.readString(1, false);
    }


}
