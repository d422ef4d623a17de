/*
 * Refresh request struct carrying a refresh token at tag 0, required on read, and an app id at tag
 * 1 that writeTo omits when null and readFrom treats as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WXRefreshRequest extends JceStruct {

	public String sRefreshToken;

	public String sAppID;

	public WXRefreshRequest() {
		this.sRefreshToken = "";
		this.sAppID = "";
	}

	public WXRefreshRequest(String sRefreshToken, String sAppID) {
		this.sRefreshToken = sRefreshToken;
		this.sAppID = sAppID;
	}

	@Override
	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(this.sRefreshToken, 0);
		if (this.sAppID != null) {
			jceOutputStream.write(this.sAppID, 1);
		}
	}

	@Override
	public void readFrom(JceInputStream jceInputStream) {
		this.sRefreshToken = jceInputStream.readString(0, true);
		this.sAppID = jceInputStream.readString(1, false);
	}
}
