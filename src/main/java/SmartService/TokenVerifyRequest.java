/*
 * Token-check request struct with id and token strings at tags 0 and 1, an int token type at tag 3
 * and an optional app id at tag 4; tag 2 is never used, so the numbers follow the peer's schema
 * rather than field order.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TokenVerifyRequest extends JceStruct {

	public String sId;

	public String sToken;

	public int iTokenType;

	public String sAppID;

	public TokenVerifyRequest() {
		this.sId = "";
		this.sToken = "";
		this.iTokenType = 0;
		this.sAppID = "";
	}

	public TokenVerifyRequest(String sId, String sToken, int iTokenType, String sAppID) {
		this.sId = sId;
		this.sToken = sToken;
		this.iTokenType = iTokenType;
		this.sAppID = sAppID;
	}

	@Override
	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(this.sId, 0);
		jceOutputStream.write(this.sToken, 1);
		jceOutputStream.write(this.iTokenType, 3);
		// Only sAppID is guarded against null, matching its optional read at tag 4.
		if (this.sAppID != null) {
			jceOutputStream.write(this.sAppID, 4);
		}
	}

	@Override
	public void readFrom(JceInputStream jceInputStream) {
		this.sId = jceInputStream.readString(0, true);
		this.sToken = jceInputStream.readString(1, true);
		this.iTokenType = jceInputStream.read(this.iTokenType, 3, true);
		this.sAppID = jceInputStream.readString(4, false);
	}
}
