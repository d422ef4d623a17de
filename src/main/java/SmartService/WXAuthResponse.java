/*
 * Auth reply struct: an IDCenterResponseHeader at tag 0, then open id, refresh token, access
 * token, an int expiry, scope and union id at tags 1 to 6. writeTo writes all seven with no null
 * checks and readFrom requires all seven, so a reply missing any tag fails to decode instead of
 * keeping defaults.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class WXAuthResponse extends JceStruct {

    public IDCenterResponseHeader stRspHeader = null;

    public String sOpenID;

    public String sRefreshToken;

    public String sAccessToken;

    public int iExpire;

    public String sScope;

    public String sUnionID;

    /**
     * Unlike the strings, stRspHeader starts null, so a default object has no header until one is
     * assigned or read.
     */
    public WXAuthResponse() {
        this.stRspHeader = null;
        this.sOpenID = "";
        this.sRefreshToken = "";
        this.sAccessToken = "";
        this.iExpire = 0;
        this.sScope = "";
        this.sUnionID = "";
    }

    public WXAuthResponse(IDCenterResponseHeader stRspHeader, String sOpenID, String sRefreshToken, String sAccessToken, int iExpire, String sScope, String sUnionID) {
        this.stRspHeader = stRspHeader;
        this.sOpenID = sOpenID;
        this.sRefreshToken = sRefreshToken;
        this.sAccessToken = sAccessToken;
        this.iExpire = iExpire;
        this.sScope = sScope;
        this.sUnionID = sUnionID;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.stRspHeader, 0);
        jceOutputStream.write(this.sOpenID, 1);
        jceOutputStream.write(this.sRefreshToken, 2);
        jceOutputStream.write(this.sAccessToken, 3);
        jceOutputStream.write(this.iExpire, 4);
        jceOutputStream.write(this.sScope, 5);
        jceOutputStream.write(this.sUnionID, 6);
    }

    /**
     * Template passed to read for tag 0, giving the stream the struct type to decode; the returned
     * object is cast to IDCenterResponseHeader.
     */
    static IDCenterResponseHeader cache_stRspHeader = new IDCenterResponseHeader();

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.stRspHeader = (IDCenterResponseHeader) jceInputStream.read(cache_stRspHeader, 0, true);
        this.sOpenID = jceInputStream.readString(1, true);
        this.sRefreshToken = jceInputStream.readString(2, true);
        this.sAccessToken = jceInputStream.readString(3, true);
        this.iExpire = jceInputStream.read(this.iExpire, 4, true);
        this.sScope = jceInputStream.readString(5, true);
        this.sUnionID = jceInputStream.readString(6, true);
    }
}
