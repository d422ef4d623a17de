/*
 * Encodes a request to bind a phone number: an IDCenterIdStruct identity, a map of tokens keyed by
 * integer, the phone number and a captcha string. writeTo and readFrom use tags 0 to 3 in the same
 * order, and every tag is read as required.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class BindPhoneNumberReq extends JceStruct
{
	public IDCenterIdStruct stId = null;

	public Map<Integer, IDCenterTokenStruct> mapTokens = null;

	public String sPhoneNumber = "";

	public String sCaptcha = "";

	public BindPhoneNumberReq()
	{
	}

	public BindPhoneNumberReq(IDCenterIdStruct stId, Map<Integer, IDCenterTokenStruct> mapTokens, String sPhoneNumber, String sCaptcha)
	{
		this.stId = stId;
		this.mapTokens = mapTokens;
		this.sPhoneNumber = sPhoneNumber;
		this.sCaptcha = sCaptcha;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.stId, 0);
		_os.write(this.mapTokens, 1);
		_os.write(this.sPhoneNumber, 2);
		_os.write(this.sCaptcha, 3);
	}

	static IDCenterIdStruct cache_stId = new IDCenterIdStruct();

	static Map<Integer, IDCenterTokenStruct> cache_mapTokens = new HashMap();

	/**
	 * The one-entry sample map, with key 0 and an empty token struct, gives the reader the key and
	 * value types to decode for tag 1.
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

		this.sCaptcha = _is.readString(3, true);
	}
}
