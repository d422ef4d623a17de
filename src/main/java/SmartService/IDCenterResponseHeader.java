/*
 * Serves as the shared header of the reply structs here: a code under tag 0, an error message
 * under tag 1 and a return code under tag 2. Only the code is read as required. The message is
 * written only when non-null and, like the return code, is read as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class IDCenterResponseHeader extends JceStruct
{
	public int iCode = 0;

	public String sErrMessage = "";

	public int retCode = 0;

	public IDCenterResponseHeader()
	{
	}

	public IDCenterResponseHeader(int iCode, String sErrMessage, int retCode)
	{
		this.iCode = iCode;
		this.sErrMessage = sErrMessage;
		this.retCode = retCode;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.iCode, 0);
		if (this.sErrMessage != null) {
			_os.write(this.sErrMessage, 1);
		}
		_os.write(this.retCode, 2);
	}

	public void readFrom(JceInputStream _is)
	{
		this.iCode = _is.read(this.iCode, 0, true);

		this.sErrMessage = _is.readString(1, false);

		this.retCode = _is.read(this.retCode, 2, false);
	}
}
