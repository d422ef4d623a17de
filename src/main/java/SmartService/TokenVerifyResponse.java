/*
 * Token-check reply struct pairing an IDCenterResponseHeader at tag 0 with an int result at tag 1;
 * both are written every time and both are required on read.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TokenVerifyResponse extends JceStruct {

    public IDCenterResponseHeader stRspHeader = null;

    public int iTokenOk;

    public TokenVerifyResponse() {
        this.stRspHeader = null;
        this.iTokenOk = 0;
    }

    public TokenVerifyResponse(IDCenterResponseHeader stRspHeader, int iTokenOk) {
        this.stRspHeader = stRspHeader;
        this.iTokenOk = iTokenOk;
    }

    @Override
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.stRspHeader, 0);
        jceOutputStream.write(this.iTokenOk, 1);
    }

    /**
     * Shared template instance handed to the stream so it knows which struct type to decode at tag
     * 0; readFrom casts the result back to IDCenterResponseHeader.
     */
    static IDCenterResponseHeader cache_stRspHeader = new IDCenterResponseHeader();

    @Override
    public void readFrom(JceInputStream jceInputStream) {
        this.stRspHeader = (IDCenterResponseHeader) jceInputStream.read(cache_stRspHeader, 0, true);
        this.iTokenOk = jceInputStream.read(this.iTokenOk, 1, true);
    }
}
