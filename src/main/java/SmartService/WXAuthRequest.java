/*
 * Request struct with a required code string at tag 0 and an optional app id at tag 1; writeTo
 * omits tag 1 when sAppID is null and readFrom accepts its absence.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WXAuthRequest extends JceStruct {

	public String sCode;

	public String sAppID;

	public WXAuthRequest() {
		this.sCode = "";
		this.sAppID = "";
	}

	public WXAuthRequest(String sCode, String sAppID) {
		this.sCode = sCode;
		this.sAppID = sAppID;
	}

	@Override
	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(this.sCode, 0);
		if (this.sAppID != null) {
			jceOutputStream.write(this.sAppID, 1);
		}
	}

	@Override
	public void readFrom(JceInputStream jceInputStream) {
		this.sCode = jceInputStream.readString(0, true);
		this.sAppID = jceInputStream.readString(1, false);
	}
}
