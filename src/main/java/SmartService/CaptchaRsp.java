/*
 * Wraps a single IDCenterResponseHeader as the whole captcha reply, written and read under tag 0.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CaptchaRsp extends JceStruct
{
	public IDCenterResponseHeader stRspHeader = null;

	public CaptchaRsp()
	{
	}

	public CaptchaRsp(IDCenterResponseHeader stRspHeader)
	{
		this.stRspHeader = stRspHeader;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.stRspHeader, 0);
	}

	static IDCenterResponseHeader cache_stRspHeader = new IDCenterResponseHeader();

	/**
	 * The header is read as required, and the static instance names the struct type to decode.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.stRspHeader = ((IDCenterResponseHeader)_is.read(cache_stRspHeader, 0, true));
	}
}
