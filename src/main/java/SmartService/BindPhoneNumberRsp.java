/*
 * Holds the reply to a phone binding: an IDCenterResponseHeader under tag 0 and an integer bind
 * flag under tag 1, both read as required.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BindPhoneNumberRsp extends JceStruct
{
	public IDCenterResponseHeader stRspHeader = null;

	public int iBindOK = 0;

	public BindPhoneNumberRsp()
	{
	}

	public BindPhoneNumberRsp(IDCenterResponseHeader stRspHeader, int iBindOK)
	{
		this.stRspHeader = stRspHeader;
		this.iBindOK = iBindOK;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.stRspHeader, 0);
		_os.write(this.iBindOK, 1);
	}

	static IDCenterResponseHeader cache_stRspHeader = new IDCenterResponseHeader();

	public void readFrom(JceInputStream _is)
	{
		// The static header instance tells the reader which struct type to decode.
		this.stRspHeader = ((IDCenterResponseHeader)_is.read(cache_stRspHeader, 0, true));

		this.iBindOK = _is.read(this.iBindOK, 1, true);
	}
}
