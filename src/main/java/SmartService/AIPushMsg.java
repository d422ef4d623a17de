/*
 * Holds a push message as two strings, an id under JCE tag 0 and a body under tag 1. Either one is
 * left out of the encoding when null, and both tags are optional on read.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Push消息
 */
public final class AIPushMsg extends JceStruct {

    public String strMsgId = "";     // messageID
    public String strMessage = ""; // 消息体

    public AIPushMsg() {
    }

    public AIPushMsg(String strMsgId, String strMessage) {
        this.strMsgId = strMsgId;
        this.strMessage = strMessage;
    }

    public void writeTo(JceOutputStream _os) {
        if (null != strMsgId) {
            _os.write(strMsgId, 0);
        }
        if (null != strMessage) {
            _os.write(strMessage, 1);
        }
    }


    /**
     * Both fields take readString's result for their tag instead of keeping the empty-string
     * defaults when a tag is absent.
     */
    public void readFrom(JceInputStream _is) {
        this.strMsgId = _is.readString(0, false);
        this.strMessage = _is.readString(1, false);
    }


}
