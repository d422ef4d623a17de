/*
 * Binding-report request struct with six string fields and one account-type int at tags 0 to 6.
 * writeTo omits the tag of any null string while always writing the int, and readFrom reads all
 * seven tags as optional, so a peer may send any subset.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 终端上报绑定关系信息
 * 
 */
public final class ReportRelationReq extends JceStruct {

	public String strGuid = "";

	public String strProductId = "";

	public String strDSN = "";

	public String strQBGuid = "";

	/**
	 * Starts at -1 rather than 0; because tag 4 is optional on read, a message without it leaves a
	 * fresh object at -1.
	 */
	public int eAcctType = -1;

	public String strAcctAppId = "";

	public String strAcctId = "";

	public ReportRelationReq() {
	}

	public ReportRelationReq(String strGuid, String strProductId, String strDSN, String strQBGuid, int eAcctType,
			String strAcctAppId, String strAcctId) {
		this.strGuid = strGuid;
		this.strProductId = strProductId;
		this.strDSN = strDSN;
		this.strQBGuid = strQBGuid;
		this.eAcctType = eAcctType;
		this.strAcctAppId = strAcctAppId;
		this.strAcctId = strAcctId;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		if (null != strGuid) {
			_os.write(strGuid, 0);
		}

		if (null != strProductId) {
			_os.write(strProductId, 1);
		}

		if (null != strDSN) {
			_os.write(strDSN, 2);
		}

		if (null != strQBGuid) {
			_os.write(strQBGuid, 3);
		}

		// The int has no null case, so tag 4 is written even when it still holds -1.
		_os.write(eAcctType, 4);

		if (null != strAcctAppId) {
			_os.write(strAcctAppId, 5);
		}

		if (null != strAcctId) {
			_os.write(strAcctId, 6);
		}

	}

	static int cache_eAcctType = 0;

	@Override
	public void readFrom(JceInputStream _is) {
		this.strGuid = _is.readString(0, false);
		this.strProductId = _is.readString(1, false);
		this.strDSN = _is.readString(2, false);
		this.strQBGuid = _is.readString(3, false);
		this.eAcctType = _is.read(eAcctType, 4, false);
		this.strAcctAppId = _is.readString(5, false);
		this.strAcctId = _is.readString(6, false);
	}
}
