/*
 * Request that applies an operation code to a list of AlarmInfo records for an account, with a
 * header struct under JCE tag 0, an account struct under tag 1, the operation under tag 2 and the
 * list under tag 3. The first three are written unconditionally and required on read, and the list
 * is optional both ways.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AlarmManagementReq extends JceStruct {

    static SmartHeader defaultHeader = new SmartHeader();
    static AIAccountBaseInfo defaultAccountInfo = new AIAccountBaseInfo();
    static int defaultOperation = 0;
    /**
     * Template list for decoding tag 3. The static block gives it one empty AlarmInfo so the
     * decoder knows the element type.
     */
    static ArrayList<AlarmInfo> defaultAlarms = new ArrayList<AlarmInfo>();
    public SmartHeader header = null;
    public AIAccountBaseInfo accountInfo = null;
    /**
     * A no-arg request carries operation 2 unless the caller sets another value.
     */
    public int operation = 2;
    public ArrayList<AlarmInfo> alarms = null;

    public AlarmManagementReq() {
    }

    public AlarmManagementReq(SmartHeader header, AIAccountBaseInfo accountInfo, int operation, ArrayList<AlarmInfo> alarms) {
        this.header = header;
        this.accountInfo = accountInfo;
        this.operation = operation;
        this.alarms = alarms;
    }


    public void writeTo(JceOutputStream _os) {
        // header and accountInfo start as null and are written without a check, so both must be
        // assigned before writeTo runs.
        _os.write(header, 0);
        _os.write(accountInfo, 1);
        _os.write(operation, 2);
        if (null != alarms) {
            _os.write(alarms, 3);
        }
    }


    public void readFrom(JceInputStream _is) {
        this.header = (SmartHeader) _is.read(defaultHeader, 0, true);
        this.accountInfo = (AIAccountBaseInfo) _is.read(defaultAccountInfo, 1, true);
        // Here the operation is required, so input without tag 2 is not accepted rather than
        // keeping the default 2.
        this.operation = _is.read(operation, 2, true);
        this.alarms = (ArrayList<AlarmInfo>) _is.read(defaultAlarms, 3, false);
    }


    static {
        // Runs once at class load. It fills the shared template list that readFrom passes for tag
        // 3.
        AlarmInfo stAlarmInfo = new AlarmInfo();
        defaultAlarms.add(stAlarmInfo);
    }
}
