/*
 * Holds a reply made of a response header, an IDCenterQBIdStruct, an id state and a phone number.
 * The header and the id struct are required tags 0 and 1. The state and the phone number under
 * tags 2 and 3 are read as optional, and the phone number is written only when non-null.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class QBIdResponse extends JceStruct
{
	public IDCenterResponseHeader stRspHeader = null;

	public IDCenterQBIdStruct stQBId = null;

	public int iIdState = 0;

	public String sPhoneNumber = "";

	public QBIdResponse()
	{
	}

	public QBIdResponse(IDCenterResponseHeader stRspHeader, IDCenterQBIdStruct stQBId, int iIdState, String sPhoneNumber)
	{
		this.stRspHeader = stRspHeader;
		this.stQBId = stQBId;
		this.iIdState = iIdState;
		this.sPhoneNumber = sPhoneNumber;
	}

	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.stRspHeader, 0);
		_os.write(this.stQBId, 1);
		_os.write(this.iIdState, 2);
		if (this.sPhoneNumber != null) {
			_os.write(this.sPhoneNumber, 3);
		}
	}

	static IDCenterResponseHeader cache_stRspHeader = new IDCenterResponseHeader();

	static IDCenterQBIdStruct cache_stQBId = new IDCenterQBIdStruct();

	public void readFrom(JceInputStream _is)
	{
		// The static header and id struct instances give the reader the struct types to decode for
		// tags 0 and 1.
		this.stRspHeader = ((IDCenterResponseHeader)_is.read(cache_stRspHeader, 0, true));

		this.stQBId = ((IDCenterQBIdStruct)_is.read(cache_stQBId, 1, true));

		this.iIdState = _is.read(this.iIdState, 2, false);

		this.sPhoneNumber = _is.readString(3, false);
	}
}
