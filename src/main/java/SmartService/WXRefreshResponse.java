/*
 * Refresh reply struct with the auth reply's layout minus the union id: a header at tag 0, then
 * open id, refresh token, access token, int expiry and scope at tags 1 to 5. All six are written
 * unconditionally and required on read.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WXRefreshResponse extends JceStruct {

	public IDCenterResponseHeader stRspHeader = null;

	public String sOpenID;

	public String sRefreshToken;

	public String sAccessToken;

	public int iExpire;

	public String sScope;

	/**
	 * The header starts null while the strings start empty; a default object has no header until
	 * one is assigned or decoded.
	 */
	public WXRefreshResponse() {
		this.stRspHeader = null;
		this.sOpenID = "";
		this.sRefreshToken = "";
		this.sAccessToken = "";
		this.iExpire = 0;
		this.sScope = "";
	}

	public WXRefreshResponse(IDCenterResponseHeader stRspHeader, String sOpenID, String sRefreshToken, String sAccessToken, int iExpire, String sScope) {
		this.stRspHeader = stRspHeader;
		this.sOpenID = sOpenID;
		this.sRefreshToken = sRefreshToken;
		this.sAccessToken = sAccessToken;
		this.iExpire = iExpire;
		this.sScope = sScope;
	}

	@Override
	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(this.stRspHeader, 0);
		jceOutputStream.write(this.sOpenID, 1);
		jceOutputStream.write(this.sRefreshToken, 2);
		jceOutputStream.write(this.sAccessToken, 3);
		jceOutputStream.write(this.iExpire, 4);
		jceOutputStream.write(this.sScope, 5);
	}

	/**
	 * Template for decoding tag 0; the stream uses it to learn the struct type, and readFrom casts
	 * the result back to IDCenterResponseHeader.
	 */
	static IDCenterResponseHeader cache_stRspHeader = new IDCenterResponseHeader();

	@Override
	public void readFrom(JceInputStream jceInputStream) {
		this.stRspHeader = (IDCenterResponseHeader) jceInputStream.read(cache_stRspHeader, 0, true);
		this.sOpenID = jceInputStream.readString(1, true);
		this.sRefreshToken = jceInputStream.readString(2, true);
		this.sAccessToken = jceInputStream.readString(3, true);
		this.iExpire = jceInputStream.read(this.iExpire, 4, true);
		this.sScope = jceInputStream.readString(5, true);
	}
}
