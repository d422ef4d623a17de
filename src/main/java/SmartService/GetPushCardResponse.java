package SmartService;

import java.util.ArrayList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Response body of AppLogicServer.getPushCardMsg. Tags: 0 retCode, 1 errMsg, 2 msgVec.
 */
public final class GetPushCardResponse extends JceStruct {
    /**
     * Holds one AIPushMsg, added in the static block, so read knows the element type of tag 2.
     */
    static ArrayList<AIPushMsg> cache_msgVec = new ArrayList<AIPushMsg>();
    public int retCode = 0;                      // 错误码
    public String errMsg = "";                   // 错误信息
    public ArrayList<AIPushMsg> msgVec = null;   // 推送消息列表

    public GetPushCardResponse() {
    }

    public GetPushCardResponse(int retCode, String errMsg, ArrayList<AIPushMsg> msgVec) {
        this.retCode = retCode;
        this.errMsg = errMsg;
        this.msgVec = msgVec;
    }

    /**
     * retCode is always written; errMsg and msgVec only when non-null.
     */
    public void writeTo(JceOutputStream _os) {
        _os.write(retCode, 0);
        if (null != errMsg) {
            _os.write(errMsg, 1);
        }
        if (null != msgVec) {
            _os.write(msgVec, 2);
        }
    }

    /**
     * Every tag is optional. A missing retCode keeps its current value, a missing errMsg or
     * msgVec gives null.
     */
    public void readFrom(JceInputStream _is) {
        this.retCode = _is.read(retCode, 0, false);
        this.errMsg = _is.readString(1, false);
        this.msgVec = (ArrayList<AIPushMsg>) _is.read(cache_msgVec, 2, false);
    }

    static {
        AIPushMsg stMsg = new AIPushMsg();
        cache_msgVec.add(stMsg);
    }
}
