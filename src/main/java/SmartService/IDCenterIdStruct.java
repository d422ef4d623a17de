/*
 * Pairs an id string with an integer type, written and read as required tags 0 and 1; the request
 * structs in this package embed it as their identity.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class IDCenterIdStruct extends JceStruct
{
	static int cache_eType = 0;

	public String sId = "";

	public int eType = 0;

	public IDCenterIdStruct()
	{
	}

	public IDCenterIdStruct(String sId, int eType)
	{
		this.sId = sId;
		this.eType = eType;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.sId, 0);
		_os.write(this.eType, 1);
	}

	public void readFrom(JceInputStream _is)
	{
		this.sId = _is.readString(0, true);

		this.eType = _is.read(this.eType, 1, true);
	}
}
