/*
 * Response for alarm management, with a required result struct under JCE tag 0, an operation code
 * under tag 1 and an optional list of AlarmInfo under tag 2. Only tag 0 is required on read, and
 * only a null list is skipped on write.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class AlarmManagementResp extends JceStruct {

    static SmartResult defaultResult = new SmartResult();
    static int defaultOperation = 0;
    static ArrayList<AlarmInfo> defaultAlarms = new ArrayList<AlarmInfo>();
    public SmartResult result = null;
    public int operation = 0;
    public ArrayList<AlarmInfo> alarms = null;

    public AlarmManagementResp() {
    }

    public AlarmManagementResp(SmartResult result, int operation, ArrayList<AlarmInfo> alarms) {
        this.result = result;
        this.operation = operation;
        this.alarms = alarms;
    }


    public void writeTo(JceOutputStream _os) {
        // result starts as null yet is written without a check, so it must be set before encoding.
        _os.write(result, 0);
        _os.write(operation, 1);
        if (null != alarms) {
            _os.write(alarms, 2);
        }
    }


    public void readFrom(JceInputStream _is) {
        // The result struct is mandatory. A missing operation keeps its current value, and the
        // list is decoded against the shared template.
        this.result = (SmartResult) _is.read(defaultResult, 0, true);
        this.operation = _is.read(operation, 1, false);
        this.alarms = (ArrayList<AlarmInfo>) _is.read(defaultAlarms, 2, false);
    }


    static {
        // Seeds the template list with one empty AlarmInfo so decoding tag 2 has an element type
        // to build.
        AlarmInfo stAlarmInfo = new AlarmInfo();
        defaultAlarms.add(stAlarmInfo);
    }
}
