/*
 * Reply struct for the binding report: a return code at tag 0 and a message at tag 1, both always
 * written and both required when read, so a message without either tag fails to decode.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 终端上报绑定关系信息反馈
 * 
 */
public final class ReportRelationResp extends JceStruct {

	public int retCode = 0;

	public String errMsg = "";

	public ReportRelationResp() {
	}

	public ReportRelationResp(int retCode, String errMsg) {
		this.retCode = retCode;
		this.errMsg = errMsg;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(retCode, 0);
		_os.write(errMsg, 1);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.retCode = _is.read(retCode, 0, true);
		this.errMsg = _is.readString(1, true);
	}
}
