/*
 * Request struct with a string id at tag 0 and an account-type int at tag 1; writeTo and readFrom
 * use the same tags and both are read as required, so a peer must send both.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 
 * 获取地址请求对象
 * 
 */
public final class QueryLocationReq extends JceStruct {

	/**
	 * QB_GUID
	 */
	public String sQBId = "";

	/**
	 * 第三方账号类型（AcctType）
	 */
	public int eAcctType = 0;

	public QueryLocationReq() {
	}

	public QueryLocationReq(String sQBId, int eAcctType) {
		this.sQBId = sQBId;
		this.eAcctType = eAcctType;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(sQBId, 0);
		_os.write(eAcctType, 1);
	}

	static int cache_eAcctType = 0;
	static {
		cache_eAcctType = 0;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.sQBId = _is.readString(0, true);
		this.eAcctType = _is.read(eAcctType, 1, true);
	}
}
