/*
 * Member-status reply struct holding an error code, message, VIP flag and start and expiry times
 * as strings at tags 0 to 4. writeTo writes all five and readFrom requires all five; the times
 * travel as text and are not parsed here.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 
 * 获取会员状态响应对象
 * 
 */
public final class QueryMemberStatusRsp extends JceStruct {

	/**
	 * 错误码
	 */
	public int iCode = 0;

	/**
	 * 返回错误描述
	 */
	public String sErrMsg = "";

	/**
	 * vip标志
	 */
	public int iVIP = 0;

	/**
	 * VIP服务开始时间
	 */
	public String sStartTime = "";

	/**
	 * VIP服务结束时间
	 */
	public String sExpireTime = "";

	public QueryMemberStatusRsp() {
	}

	public QueryMemberStatusRsp(int iCode, String sErrMsg, int iVIP, String sStartTime, String sExpireTime) {
		this.iCode = iCode;
		this.sErrMsg = sErrMsg;
		this.iVIP = iVIP;
		this.sStartTime = sStartTime;
		this.sExpireTime = sExpireTime;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(iCode, 0);
		_os.write(sErrMsg, 1);
		_os.write(iVIP, 2);
		_os.write(sStartTime, 3);
		_os.write(sExpireTime, 4);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Missing any of tags 0 to 4 makes the read fail rather than keep the defaults.
		this.iCode = _is.read(iCode, 0, true);
		this.sErrMsg = _is.readString(1, true);
		this.iVIP = _is.read(iVIP, 2, true);
		this.sStartTime = _is.readString(3, true);
		this.sExpireTime = _is.readString(4, true);
	}
}
