package SmartService;

import java.util.ArrayList;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Request body of AppLogicServer.getPushCardMsg. Tags: 0 sAccountBaseInfo, 1 strIdVec (push
 * message ids).
 */
public final class GetPushCardRequest extends JceStruct {
    static AIAccountBaseInfo cache_sAccountBaseInfo = new AIAccountBaseInfo();
    /**
     * Holds one element, added in the static block, so read knows the list holds strings.
     */
    static ArrayList<String> cache_strIdVec = new ArrayList<String>();
    public AIAccountBaseInfo sAccountBaseInfo = null;
    public ArrayList<String> strIdVec = null;

    public GetPushCardRequest() {
    }

    public GetPushCardRequest(AIAccountBaseInfo sAccountBaseInfo, ArrayList<String> strIdVec) {
        this.sAccountBaseInfo = sAccountBaseInfo;
        this.strIdVec = strIdVec;
    }

    /**
     * A null field is left off the wire.
     */
    public void writeTo(JceOutputStream _os) {
        if (null != sAccountBaseInfo) {
            _os.write(sAccountBaseInfo, 0);
        }
        if (null != strIdVec) {
            _os.write(strIdVec, 1);
        }
    }

    /**
     * Both tags are optional; a missing one gives null.
     */
    public void readFrom(JceInputStream _is) {
        this.sAccountBaseInfo = (AIAccountBaseInfo) _is.read(cache_sAccountBaseInfo, 0, false);
        this.strIdVec = (ArrayList<String>) _is.read(cache_strIdVec, 1, false);
    }

    static {
        cache_strIdVec.add("");
    }
}
