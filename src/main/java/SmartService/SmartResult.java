/*
 * Result struct with a required code at tag 0 and an optional message at tag 1; writeTo skips the
 * message when it is null, which matches the optional read of tag 1.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SmartResult extends JceStruct {

	public int code;

	public String message;

	public SmartResult() {
		this.code = 0;
		this.message = "";
	}

	public SmartResult(int code, String message) {
		this.code = code;
		this.message = message;
	}

	@Override
	public void writeTo(JceOutputStream jceOutputStream) {
		jceOutputStream.write(this.code, 0);
		if (null != this.message)
			jceOutputStream.write(this.message, 1);
	}

	@Override
	public void readFrom(JceInputStream jceInputStream) {
		this.code = jceInputStream.read(this.code, 0, true);
		this.message = jceInputStream.readString(1, false);
	}

}
