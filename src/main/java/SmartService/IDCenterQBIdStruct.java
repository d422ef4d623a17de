package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The id returned in QBIdResponse. Tags: 0 sQBId (required), 1 sIdInfo (optional profile JSON
 * with headimgurl, nickname, sex and unionid).
 */
public final class IDCenterQBIdStruct extends JceStruct
{
	public String sQBId = "";

	public String sIdInfo = "";

	public IDCenterQBIdStruct()
	{
	}

	public IDCenterQBIdStruct(String sQBId, String sIdInfo)
	{
		this.sQBId = sQBId;
		this.sIdInfo = sIdInfo;
	}

	/**
	 * sQBId is written without a null check; sIdInfo is skipped when null.
	 */
	public void writeTo(JceOutputStream _os)
	{
		_os.write(this.sQBId, 0);
		if (this.sIdInfo != null) {
			_os.write(this.sIdInfo, 1);
		}
	}

	/**
	 * sQBId is required; a missing sIdInfo gives null.
	 */
	public void readFrom(JceInputStream _is)
	{
		this.sQBId = _is.readString(0, true);
		this.sIdInfo = _is.readString(1, false);
	}
}
