package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One token entry of the mapTokens maps in QBIdRequest, CaptchaReq and BindPhoneNumberReq (the
 * map key is the token type). Tags: 0 sToken, 1 sAppID, 2 sOpenID.
 */
public final class IDCenterTokenStruct extends JceStruct
{
	public String sToken = "";

	public String sAppID = "";

	public String sOpenID = "";

	public IDCenterTokenStruct()
	{
	}

	public IDCenterTokenStruct(String sToken, String sAppID, String sOpenID)
	{
		this.sToken = sToken;
		this.sAppID = sAppID;
		this.sOpenID = sOpenID;
	}

	/**
	 * The values come from the login managers and may be null; a null one is left off the wire.
	 */
	public void writeTo(JceOutputStream _os)
	{
		if (this.sToken != null) {
			_os.write(this.sToken, 0);
		}
		if (this.sAppID != null) {
			_os.write(this.sAppID, 1);
		}
		if (this.sOpenID != null) {
			_os.write(this.sOpenID, 2);
		}
	}

	/**
	 * All three tags are optional; a missing one gives null.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.sToken = _is.readString(0, false);
		this.sAppID = _is.readString(1, false);
		this.sOpenID = _is.readString(2, false);
	}
}
