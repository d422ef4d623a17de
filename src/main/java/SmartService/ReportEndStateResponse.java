/*
 * Result struct with a return code at tag 0 and a message at tag 1; both are read as optional, and
 * writeTo leaves out tag 1 when the message is null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 终端上报状态结果反馈信息
 * 
 */
public final class ReportEndStateResponse extends JceStruct {

	public int retCode = 0;

	public String errMsg = "";

	public ReportEndStateResponse() {
	}

	public ReportEndStateResponse(int retCode, String errMsg) {
		this.retCode = retCode;
		this.errMsg = errMsg;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(retCode, 0);
		if (null != errMsg) {
			_os.write(errMsg, 1);
		}
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// An absent tag 0 leaves retCode at its prior value, 0 on a new object.
		this.retCode = _is.read(retCode, 0, false);
		this.errMsg = _is.readString(1, false);
	}
}
