/*
 * Request struct for member status: two enum-like ints at tags 0 and 1 followed by six strings at
 * tags 2 to 7. writeTo emits all eight with no null checks and readFrom reads every tag as
 * required, so the strings rely on their empty defaults or caller values, and a decoded message
 * must carry all eight tags.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 
 * 获取会员状态请求对象
 * 
 */
public final class QueryMemberStatusReq extends JceStruct {

	/**
	 * 会员类型（MemberType）
	 */
	public int eMemberType = 0;

	/**
	 * 第三方平台类型（AcctType）
	 */
	public int eAcctType = 0;

	/**
	 * 第三方应用id
	 */
	public String sAcctAppId = "";

	/**
	 * 第三方账号id
	 */
	public String sAcctOpenId = "";

	/**
	 * 第三方AccessToken
	 */
	public String sAcctToken = "";

	/**
	 * QB_GUID
	 */
	public String sQBId = "";

	/**
	 * 应用key
	 */
	public String sAppKey = "";

	/**
	 * 设备ID
	 */
	public String sDevId = "";

	/**
	 * The no-argument form keeps every default: 0 for both ints and empty strings for the six
	 * strings.
	 */
	public QueryMemberStatusReq() {
	}

	public QueryMemberStatusReq(int eMemberType, int eAcctType, String sAcctAppId, String sAcctOpenId, String sAcctToken, String sQBId, String sAppKey, String sDevId) {
		this.eMemberType = eMemberType;
		this.eAcctType = eAcctType;
		this.sAcctAppId = sAcctAppId;
		this.sAcctOpenId = sAcctOpenId;
		this.sAcctToken = sAcctToken;
		this.sQBId = sQBId;
		this.sAppKey = sAppKey;
		this.sDevId = sDevId;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(eMemberType, 0);
		_os.write(eAcctType, 1);
		_os.write(sAcctAppId, 2);
		_os.write(sAcctOpenId, 3);
		_os.write(sAcctToken, 4);
		_os.write(sQBId, 5);
		_os.write(sAppKey, 6);
		_os.write(sDevId, 7);
	}

	static int cache_eMemberType = 0;
	static {
		cache_eMemberType = 0;
	}

	static int cache_eAcctType = 0;
	static {
		cache_eAcctType = 0;
	}

	@Override
	public void readFrom(JceInputStream _is) {
		// Reads follow tag order 0 to 7, matching writeTo; the first argument to read is the
		// fallback value whose type picks the int overload.
		this.eMemberType = _is.read(eMemberType, 0, true);
		this.eAcctType = _is.read(eAcctType, 1, true);
		this.sAcctAppId = _is.readString(2, true);
		this.sAcctOpenId = _is.readString(3, true);
		this.sAcctToken = _is.readString(4, true);
		this.sQBId = _is.readString(5, true);
		this.sAppKey = _is.readString(6, true);
		this.sDevId = _is.readString(7, true);
	}
}
