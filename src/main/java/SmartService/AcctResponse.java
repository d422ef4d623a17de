/*
 * Response with an integer code under JCE tag 0 and three optional strings under tags 1 to 3:
 * message, login type and blob. The code is always written, strings only when non-null, and no tag
 * is required on read.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AcctResponse extends JceStruct {

    public int retCode = 0;       // 错误码
    public String errMsg = "";    // 错误信息
    public String strLoginType = "";  // 推荐login
    public String strJsonBlobInfo = "";

    public AcctResponse() {
    }

    public AcctResponse(int retCode, String errMsg, String strLoginType, String strJsonBlobInfo) {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.strLoginType = strLoginType;
        this.strJsonBlobInfo = strJsonBlobInfo;
    }


    public void writeTo(JceOutputStream _os) {
        _os.write(retCode, 0);
        if (null != errMsg) {
            _os.write(errMsg, 1);
        }
        if (null != strLoginType) {
            _os.write(strLoginType, 2);
        }
        if (null != strJsonBlobInfo) {
            _os.write(strJsonBlobInfo, 3);
        }
    }


    public void readFrom(JceInputStream _is) {
        // Missing tag 0 keeps the current retCode, since it is passed as the fallback.
        this.retCode = _is.read(retCode, 0, false);
        this.errMsg = _is.readString(1, false);
        this.strLoginType = _is.readString(2, false);
        this.strJsonBlobInfo = _is.readString(3, false);
    }


}
