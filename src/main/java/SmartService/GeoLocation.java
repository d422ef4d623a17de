/*
 * Describes a place by longitude, latitude, address and name, plus a second set of the same four
 * fields under the Cab prefix, all as strings. The first four are always written and are read as
 * required under tags 0 to 3. The Cab fields use tags 4 to 7, are written only when non-null and
 * are read as optional.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GeoLocation extends JceStruct
{
	public String sLongitude = "";

	public String sLatitude = "";

	public String sAddr = "";

	public String sName = "";

	public String sCabLongitude = "";

	public String sCabLatitude = "";

	public String sCabAddr = "";

	public String sCabName = "";

	public GeoLocation()
	{
	}

	public GeoLocation(String sLongitude, String sLatitude, String sAddr, String sName, String sCabLongitude, String sCabLatitude, String sCabAddr, String sCabName)
	{
		this.sLongitude = sLongitude;
		this.sLatitude = sLatitude;
		this.sAddr = sAddr;
		this.sName = sName;
		this.sCabLongitude = sCabLongitude;
		this.sCabLatitude = sCabLatitude;
		this.sCabAddr = sCabAddr;
		this.sCabName = sCabName;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.sLongitude, 0);
		_os.write(this.sLatitude, 1);
		_os.write(this.sAddr, 2);
		_os.write(this.sName, 3);
		// Skipping a null Cab field leaves its tag out of the stream, which readFrom accepts
		// because it reads tags 4 to 7 as optional.
		if (this.sCabLongitude != null) {
			_os.write(this.sCabLongitude, 4);
		}
		if (this.sCabLatitude != null) {
			_os.write(this.sCabLatitude, 5);
		}
		if (this.sCabAddr != null) {
			_os.write(this.sCabAddr, 6);
		}
		if (this.sCabName != null) {
			_os.write(this.sCabName, 7);
		}
	}

	public void readFrom(JceInputStream _is)
	{
		this.sLongitude = _is.readString(0, true);

		this.sLatitude = _is.readString(1, true);

		this.sAddr = _is.readString(2, true);

		this.sName = _is.readString(3, true);

		this.sCabLongitude = _is.readString(4, false);

		this.sCabLatitude = _is.readString(5, false);

		this.sCabAddr = _is.readString(6, false);

		this.sCabName = _is.readString(7, false);
	}
}
