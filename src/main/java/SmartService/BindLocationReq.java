/*
 * Carries a bind-location request as a JCE struct: an id string, an account type and two
 * GeoLocation values, one for home and one for company. writeTo emits the four fields under tags 0
 * to 3, and readFrom reads the same tags back, each as required, so the two methods must keep
 * matching tag numbers.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class BindLocationReq extends JceStruct
{
	public String sQBId = "";

	public int eAcctType = 0;

	public GeoLocation stHomeLocation = null;

	public GeoLocation stCompanyLocation = null;

	public BindLocationReq()
	{
	}

	public BindLocationReq(String sQBId, int eAcctType, GeoLocation stHomeLocation, GeoLocation stCompanyLocation)
	{
		this.sQBId = sQBId;
		this.eAcctType = eAcctType;
		this.stHomeLocation = stHomeLocation;
		this.stCompanyLocation = stCompanyLocation;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.sQBId, 0);
		_os.write(this.eAcctType, 1);
		_os.write(this.stHomeLocation, 2);
		_os.write(this.stCompanyLocation, 3);
	}

	static int cache_eAcctType = 0;

	static GeoLocation cache_stHomeLocation = new GeoLocation();

	static GeoLocation cache_stCompanyLocation = new GeoLocation();

	public void readFrom(JceInputStream _is)
	{
		this.sQBId = _is.readString(0, true);

		this.eAcctType = _is.read(this.eAcctType, 1, true);

		// The static GeoLocation instances tell the reader which struct type to decode for tags 2
		// and 3.
		this.stHomeLocation = ((GeoLocation)_is.read(cache_stHomeLocation, 2, true));

		this.stCompanyLocation = ((GeoLocation)_is.read(cache_stCompanyLocation, 3, true));
	}
}
