/*
 * Holds the reply to a bind-location request: a code, an error message and a bind flag, written
 * and read under tags 0, 1 and 2, each read as required.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BindLocationRsp extends JceStruct
{
	public int iCode = 0;

	public String sErrMsg = "";

	public int iBindOK = 0;

	public BindLocationRsp()
	{
	}

	public BindLocationRsp(int iCode, String sErrMsg, int iBindOK)
	{
		this.iCode = iCode;
		this.sErrMsg = sErrMsg;
		this.iBindOK = iBindOK;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.iCode, 0);
		_os.write(this.sErrMsg, 1);
		_os.write(this.iBindOK, 2);
	}

	public void readFrom(JceInputStream _is)
	{
		// The current field value is passed to the int read as its default.
		this.iCode = _is.read(this.iCode, 0, true);

		this.sErrMsg = _is.readString(1, true);

		this.iBindOK = _is.read(this.iBindOK, 2, true);
	}
}
