/*
 * Carries a device-status query: member and account types, an account app id, an open id and a
 * token, an id string, an app key and a device id. writeTo writes all eight fields under tags 0 to
 * 7, and readFrom reads each tag as required in the same order.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QueryDeviceStatusReq extends JceStruct
{
	public int eMemberType = 0;

	public int eAcctType = 0;

	public String sAcctAppId = "";

	public String sAcctOpenId = "";

	public String sAcctToken = "";

	public String sQBId = "";

	public String sAppKey = "";

	public String sDevId = "";

	public QueryDeviceStatusReq()
	{
	}

	public QueryDeviceStatusReq(int eMemberType, int eAcctType, String sAcctAppId, String sAcctOpenId, String sAcctToken, String sQBId, String sAppKey, String sDevId)
	{
		this.eMemberType = eMemberType;
		this.eAcctType = eAcctType;
		this.sAcctAppId = sAcctAppId;
		this.sAcctOpenId = sAcctOpenId;
		this.sAcctToken = sAcctToken;
		this.sQBId = sQBId;
		this.sAppKey = sAppKey;
		this.sDevId = sDevId;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.eMemberType, 0);
		_os.write(this.eAcctType, 1);
		_os.write(this.sAcctAppId, 2);
		_os.write(this.sAcctOpenId, 3);
		_os.write(this.sAcctToken, 4);
		_os.write(this.sQBId, 5);
		_os.write(this.sAppKey, 6);
		_os.write(this.sDevId, 7);
	}

	static int cache_eMemberType = 0;

	static int cache_eAcctType = 0;

	public void readFrom(JceInputStream _is)
	{
		// Tags 0 and 1 are ints and tags 2 to 7 are strings, so any writer must keep that type and
		// tag layout for readFrom to decode the query. The current field values, 0 on a fresh
		// object, are passed to the int reads as their defaults.
		this.eMemberType = _is.read(this.eMemberType, 0, true);

		this.eAcctType = _is.read(this.eAcctType, 1, true);

		this.sAcctAppId = _is.readString(2, true);

		this.sAcctOpenId = _is.readString(3, true);

		this.sAcctToken = _is.readString(4, true);

		this.sQBId = _is.readString(5, true);

		this.sAppKey = _is.readString(6, true);

		this.sDevId = _is.readString(7, true);
	}
}
