package TRom;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A pushed command: sCmd names it and vCmdParam carries its encoded parameter struct (for
 * "wehome_ai_json_response_ntf", a DelayedAIMessage). Tags: 0 sCmd, 1 vCmdParam.
 */
public final class CmdMsg extends JceStruct {
    /**
     * Type sample for reading the bytes at tag 1.
     */
    static byte[] cache_vCmdParam = new byte[1];
    public String sCmd = "";
    public byte[] vCmdParam = null;

    public CmdMsg() {
    }

    public CmdMsg(String sCmd, byte[] vCmdParam) {
        this.sCmd = sCmd;
        this.vCmdParam = vCmdParam;
    }

    public String getSCmd() {
        return sCmd;
    }

    public void setSCmd(String sCmd) {
        this.sCmd = sCmd;
    }

    public byte[] getVCmdParam() {
        return vCmdParam;
    }

    public void setVCmdParam(byte[] vCmdParam) {
        this.vCmdParam = vCmdParam;
    }

    /**
     * A null field is left off the wire.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != sCmd) {
            _os.write(sCmd, 0);
        }
        if (null != vCmdParam) {
            _os.write(vCmdParam, 1);
        }
    }

    /**
     * Both tags are optional. A missing sCmd gives null, and a missing vCmdParam gives null,
     * which PushMsgReceiver checks for.
     */
    public void readFrom(JceInputStream _is) {
        this.sCmd = _is.readString(0, false);
        this.vCmdParam = _is.read(cache_vCmdParam, 1, false);
    }
}
