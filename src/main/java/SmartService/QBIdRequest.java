/*
 * Builds an id request from an identity, a token map, an optional signature and push id details.
 * The identity and token map are required tags 0 and 1. The signature, push id type, push id and
 * push id extra follow under tags 2 to 5 and are read as optional, and the three strings are
 * written only when non-null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class QBIdRequest extends JceStruct
{
	public IDCenterIdStruct stId = null;

	public Map<Integer, IDCenterTokenStruct> mapTokens = null;

	public String sSignature = "";

	public int ePushIdType = 0;

	public String strPushId = "";

	public String strPushIdExtra = "";

	public QBIdRequest()
	{
	}

	public QBIdRequest(IDCenterIdStruct stId, Map<Integer, IDCenterTokenStruct> mapTokens, String sSignature, int ePushIdType, String strPushId, String strPushIdExtra)
	{
		this.stId = stId;
		this.mapTokens = mapTokens;
		this.sSignature = sSignature;
		this.ePushIdType = ePushIdType;
		this.strPushId = strPushId;
		this.strPushIdExtra = strPushIdExtra;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.stId, 0);
		_os.write(this.mapTokens, 1);
		if (this.sSignature != null) {
			_os.write(this.sSignature, 2);
		}
		_os.write(this.ePushIdType, 3);
		if (this.strPushId != null) {
			_os.write(this.strPushId, 4);
		}
		if (this.strPushIdExtra != null) {
			_os.write(this.strPushIdExtra, 5);
		}
	}

	static IDCenterIdStruct cache_stId = new IDCenterIdStruct();

	static Map<Integer, IDCenterTokenStruct> cache_mapTokens = new HashMap();

	/**
	 * The sample map holds key 0 and an empty token struct, so the reader knows the key and value
	 * types for tag 1.
	 */
	static
	{
		cache_mapTokens.put(0, new IDCenterTokenStruct());
	}

	static int cache_ePushIdType = 0;

	public void readFrom(JceInputStream _is)
	{
		this.stId = ((IDCenterIdStruct)_is.read(cache_stId, 0, true));

		this.mapTokens = ((Map)_is.read(cache_mapTokens, 1, true));

		this.sSignature = _is.readString(2, false);

		// The current ePushIdType, which is 0 on a fresh object, is passed to the read as its
		// default for tag 3.
		this.ePushIdType = _is.read(this.ePushIdType, 3, false);

		this.strPushId = _is.readString(4, false);

		this.strPushIdExtra = _is.readString(5, false);
	}
}
