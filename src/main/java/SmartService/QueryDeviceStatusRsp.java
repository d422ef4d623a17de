/*
 * Carries a device-status reply as a JCE struct: writeTo puts the five fields under tags 0 to 4,
 * and readFrom reads them back from the same tags, so both ends must agree on those numbers. Tags
 * 0 to 2 are read as required, while the two amount fields at tags 3 and 4 are optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 
 * 查询设备状态响应对象
 * 
 */
public final class QueryDeviceStatusRsp extends JceStruct {

	/**
	 * 错误码
	 */
	public int iCode = 0;

	/**
	 * 错误原因
	 */
	public String sErrMsg = "";

	/**
	 * 状态
	 */
	public int iStatus = 0;

	/**
	 * 额度
	 */
	public int iAmt = 0;

	/**
	 * 额度单位（AmtUnit）
	 */
	public int eAmtUnit = 0;

	public QueryDeviceStatusRsp() {
	}

	public QueryDeviceStatusRsp(int iCode, String sErrMsg, int iStatus, int iAmt, int eAmtUnit) {
		this.iCode = iCode;
		this.sErrMsg = sErrMsg;
		this.iStatus = iStatus;
		this.iAmt = iAmt;
		this.eAmtUnit = eAmtUnit;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(iCode, 0);
		_os.write(sErrMsg, 1);
		_os.write(iStatus, 2);
		_os.write(iAmt, 3);
		_os.write(eAmtUnit, 4);
	}

	static int cache_eAmtUnit = 0;
	static {
		cache_eAmtUnit = 0;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.iCode = _is.read(iCode, 0, true);
		this.sErrMsg = _is.readString(1, true);
		this.iStatus = _is.read(iStatus, 2, true);
		// When tag 3 or 4 is absent, read returns the value passed in, so the field keeps what it
		// held before; on a fresh object that is 0.
		this.iAmt = _is.read(iAmt, 3, false);
		this.eAmtUnit = _is.read(eAmtUnit, 4, false);
	}
}
