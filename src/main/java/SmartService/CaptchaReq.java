/*
 * Encodes a captcha request made of an identity struct, a token map and a phone number under tags
 * 0, 1 and 2, all read as required. It has the same layout as BindPhoneNumberReq without the
 * captcha field, and its static samples play the same role in decoding.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class CaptchaReq extends JceStruct
{
	public IDCenterIdStruct stId = null;

	public Map<Integer, IDCenterTokenStruct> mapTokens = null;

	public String sPhoneNumber = "";

	public CaptchaReq()
	{
	}

	public CaptchaReq(IDCenterIdStruct stId, Map<Integer, IDCenterTokenStruct> mapTokens, String sPhoneNumber)
	{
		this.stId = stId;
		this.mapTokens = mapTokens;
		this.sPhoneNumber = sPhoneNumber;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.stId, 0);
		_os.write(this.mapTokens, 1);
		_os.write(this.sPhoneNumber, 2);
	}

	static IDCenterIdStruct cache_stId = new IDCenterIdStruct();

	static Map<Integer, IDCenterTokenStruct> cache_mapTokens = new HashMap();

	/**
	 * Key 0 and an empty token struct serve as the map's type sample for tag 1.
	 */
	static
	{
		cache_mapTokens.put(0, new IDCenterTokenStruct());
	}

	public void readFrom(JceInputStream _is)
	{
		this.stId = ((IDCenterIdStruct)_is.read(cache_stId, 0, true));

		this.mapTokens = ((Map)_is.read(cache_mapTokens, 1, true));

		this.sPhoneNumber = _is.readString(2, true);
	}
}
