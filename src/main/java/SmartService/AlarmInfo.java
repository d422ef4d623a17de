/*
 * Describes one alarm for a device: a required device struct under JCE tag 0, then id, repeat
 * type, time and an optional note under tags 1 to 4. Only tag 0 is required on read, and only the
 * note is skipped when null on write.
 */
package SmartService;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AlarmInfo extends JceStruct {

    static AIDeviceBaseInfo defaultDeviceInfo = new AIDeviceBaseInfo();
    /**
     * defaultRepeatType is static and separate from the instance field repeatType.
     */
    static int defaultRepeatType = 0;
    public AIDeviceBaseInfo deviceInfo = null;
    public long alarmId = 0;
    public int repeatType = 0;
    public long alarmTime = 0;
    public String note = "";

    public AlarmInfo() {
    }

    public AlarmInfo(AIDeviceBaseInfo deviceInfo, long alarmId, int repeatType, long alarmTime, String note) {
        this.deviceInfo = deviceInfo;
        this.alarmId = alarmId;
        this.repeatType = repeatType;
        this.alarmTime = alarmTime;
        this.note = note;
    }


    public void writeTo(JceOutputStream _os) {
        // deviceInfo is written with no null check and starts as null, so callers must assign it
        // before encoding. readFrom also requires tag 0.
        _os.write(deviceInfo, 0);
        _os.write(alarmId, 1);
        _os.write(repeatType, 2);
        _os.write(alarmTime, 3);
        if (null != note) {
            _os.write(note, 4);
        }
    }


    public void readFrom(JceInputStream _is) {
        // The device struct is mandatory, while the alarm id, repeat type and time fall back to
        // their current values when their tags are absent.
        this.deviceInfo = (AIDeviceBaseInfo) _is.read(defaultDeviceInfo, 0, true);
        this.alarmId = _is.read(alarmId, 1, false);
        this.repeatType = _is.read(repeatType, 2, false);
        this.alarmTime = _is.read(alarmTime, 3, false);
        this.note = _is.readString(4, false);
    }


}
