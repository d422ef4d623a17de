/*
 * Returns the account bound to some push info: a return code, an error message and an AIAcctInfo.
 * Every field is read as optional, and writeTo drops the message and the account when they are
 * null, so a reply may carry only the code.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetBoundAcctByPushInfoResp extends JceStruct
{
	public int retCode = 0;

	public String errMsg = "";

	public AIAcctInfo acctInfo = null;

	public GetBoundAcctByPushInfoResp()
	{
	}

	public GetBoundAcctByPushInfoResp(int retCode, String errMsg, AIAcctInfo acctInfo)
	{
		this.retCode = retCode;
		this.errMsg = errMsg;
		this.acctInfo = acctInfo;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.retCode, 0);
		if (this.errMsg != null) {
			_os.write(this.errMsg, 1);
		}
		if (this.acctInfo != null) {
			_os.write(this.acctInfo, 2);
		}
	}

	static AIAcctInfo cache_acctInfo = new AIAcctInfo();

	public void readFrom(JceInputStream _is)
	{
		this.retCode = _is.read(this.retCode, 0, false);

		this.errMsg = _is.readString(1, false);

		// The static AIAcctInfo tells the reader which struct type to decode for tag 2.
		this.acctInfo = ((AIAcctInfo)_is.read(cache_acctInfo, 2, false));
	}
}
