/*
 * Location reply struct: an error code and message at tags 0 and 1, then two lists of GeoLocation
 * at tags 2 and 3. writeTo skips a list that is null, and readFrom reads those tags as optional,
 * so a reply may carry either list, both or neither.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 
 * 获取地址响应对象
 * 
 */
public final class QueryLocationRsp extends JceStruct {

	/**
	 * 错误码
	 */
	public int iCode = 0;

	/**
	 * 错误原因
	 */
	public String sErrMsg = "";

	/**
	 * 家庭地址
	 */
	public ArrayList<GeoLocation> vHomeLocation = null;

	/**
	 * 公司地址
	 */
	public ArrayList<GeoLocation> vCompanyLocation = null;

	public QueryLocationRsp() {
	}

	public QueryLocationRsp(int iCode, String sErrMsg, ArrayList<GeoLocation> vHomeLocation, ArrayList<GeoLocation> vCompanyLocation) {
		this.iCode = iCode;
		this.sErrMsg = sErrMsg;
		this.vHomeLocation = vHomeLocation;
		this.vCompanyLocation = vCompanyLocation;
	}

	@Override
	public void writeTo(JceOutputStream _os) {
		_os.write(iCode, 0);
		_os.write(sErrMsg, 1);
		// A null list writes no tag 2 at all, while an empty but non-null list still goes through
		// write.
		if (null != vHomeLocation) {
			_os.write(vHomeLocation, 2);
		}
		if (null != vCompanyLocation) {
			_os.write(vCompanyLocation, 3);
		}
	}

	/**
	 * Each cache list holds one default GeoLocation, which gives the decoder the element type to
	 * build when it reads tags 2 and 3.
	 */
	static ArrayList<GeoLocation> cache_vHomeLocation;
	static {
		cache_vHomeLocation = new ArrayList<GeoLocation>();
		GeoLocation location = new GeoLocation();
		cache_vHomeLocation.add(location);
	}

	static ArrayList<GeoLocation> cache_vCompanyLocation;
	static {
		cache_vCompanyLocation = new ArrayList<GeoLocation>();
		GeoLocation location = new GeoLocation();
		cache_vCompanyLocation.add(location);
	}

	@Override
	public void readFrom(JceInputStream _is) {
		this.iCode = _is.read(iCode, 0, true);
		this.sErrMsg = _is.readString(1, true);
		this.vHomeLocation = (ArrayList<GeoLocation>) _is.read(cache_vHomeLocation, 2, false);
		this.vCompanyLocation = (ArrayList<GeoLocation>) _is.read(cache_vCompanyLocation, 3, false);
	}
}
