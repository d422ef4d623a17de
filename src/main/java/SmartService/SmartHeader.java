/*
 * Header struct with four strings at tags 0 to 3, all written by writeTo and all required by
 * readFrom.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SmartHeader extends JceStruct {

	public String businessName;

	public String guid;

	public String botKey;

	public String botToken;

	/**
	 * Every field starts as an empty string, so a default header still has a value for each of the
	 * four tags writeTo emits.
	 */
	public SmartHeader() {
		this.businessName = "";
		this.guid = "";
		this.botKey = "";
		this.botToken = "";
	}

	public SmartHeader(String businessName, String guid, String botKey, String botToken) {
		this.businessName = businessName;
		this.guid = guid;
		this.botKey = botKey;
		this.botToken = botToken;
	}

	@Override
	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(this.businessName, 0);
		jceOutputStream.write(this.guid, 1);
		jceOutputStream.write(this.botKey, 2);
		jceOutputStream.write(this.botToken, 3);
	}

	@Override
	public void readFrom(JceInputStream jceInputStream) {
		// Reading the tags as required means a header missing any of the four fails to decode.
		this.businessName = jceInputStream.readString(0, true);
		this.guid = jceInputStream.readString(1, true);
		this.botKey = jceInputStream.readString(2, true);
		this.botToken = jceInputStream.readString(3, true);
	}
}
