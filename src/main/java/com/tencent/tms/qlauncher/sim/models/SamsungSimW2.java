/*
 * Adapts a dual-SIM phone where each slot has its own named services. "phone1" and "phone2" name
 * both the ITelephony binders and the TelephonyManager system services, and "isms" and "isms2"
 * name the SMS binders. The getters fill and cache two-entry arrays on first use. The query
 * methods read the slot's TelephonyManager and fall back to false, 0 or null when it is absent.
 * directCall selects the slot by putting a RILConstants$SimCardID enum constant, read by
 * reflection, into the dial intent.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.internal.telephony.ITelephony;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

public class SamsungSimW2 extends BaseSim {

    private final static String TAG = "SamsungSimW2";

    private ITelephony[] mSimITelephony = null;

    private ISms[] mSimSmsManager = null;

    private TelephonyManager[] mSimTelephonyManager = null;

    public SamsungSimW2(Context context) {
        super(context);
    }

    protected void init() {
        mMsmExtraField = "sim_id";
        mCallLogExtraField = "sim_id";
        mMsmNetwork1 = "0";
        mCallNetwork1 = "0";
        mMsmNetwork2 = "1";
        mCallNetwork2 = "1";
    }

    public ITelephony getSimITelephony(int index) {
        if (mSimITelephony == null) {
            try {
                // The array is assigned before the lookups, so a throwing lookup leaves a null
                // entry that is never retried.
                mSimITelephony = new ITelephony[2];
                mSimITelephony[0] = ITelephony.Stub.asInterface(SimUtils
                        .getBinderByServiceName("phone1"));
                mSimITelephony[1] = ITelephony.Stub.asInterface(SimUtils
                        .getBinderByServiceName("phone2"));
            } catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        // The index must be 0 or 1; other values throw ArrayIndexOutOfBoundsException.
        return (mSimITelephony != null) ? mSimITelephony[index] : null;
    }

    public ISms getSimSmsManager(int index) {
        if (mSimSmsManager == null) {
            try {
                // Same caching rule as the ITelephony array: partial results stay cached.
                mSimSmsManager = new ISms[2];
                mSimSmsManager[0] = ISms.Stub.asInterface(SimUtils.getBinderByServiceName("isms"));
                mSimSmsManager[1] = ISms.Stub.asInterface(SimUtils
                        .getBinderByServiceName("isms2"));
            } catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return (mSimSmsManager != null) ? mSimSmsManager[index] : null;
    }

    public TelephonyManager getSimTelephonyManager(int index) {
        if (mSimTelephonyManager == null) {
            // The array is allocated before the try, so the final array read cannot meet null.
            // getSystemService returns null for an unknown name, and that then reads as a missing
            // slot.
            mSimTelephonyManager = new TelephonyManager[2];
            try {
                mSimTelephonyManager[0] = (TelephonyManager) mContext.getSystemService("phone1");
                mSimTelephonyManager[1] = (TelephonyManager) mContext.getSystemService("phone2");
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return mSimTelephonyManager[index];
    }

    public boolean isSimStateReady(int index) {
        TelephonyManager tm = getSimTelephonyManager(index);
        return (tm != null) && (tm.getSimState() == TelephonyManager.SIM_STATE_READY);
    }

    public Uri getSimContactUri(int index) {
        // Any index of 0 or below maps to icc/adn, and anything higher to icc2/adn; 5 gives
        // icc2/adn.
        return (index <= 0) ? Uri.parse("content://icc/adn") : Uri.parse("content://icc2/adn");
    }

    public int getSimNetworkType(int index) {
        TelephonyManager tm = getSimTelephonyManager(index);
        // A missing manager gives 0 here, 0 for call state and null for the string getters.
        return (tm != null) ? tm.getNetworkType() : 0;
    }

    public int getSimCallState(int index) {
        TelephonyManager tm = getSimTelephonyManager(index);
        return (tm != null) ? tm.getCallState() : 0;
    }

    public String getSimImei(int index) {
        TelephonyManager tm = getSimTelephonyManager(index);
        return (tm != null) ? tm.getDeviceId() : null;
    }

    public String getSimImsi(int index) {
        TelephonyManager tm = getSimTelephonyManager(index);
        return (tm != null) ? tm.getSubscriberId() : null;
    }

    public String getSimPhoneNumber(int index) {
        TelephonyManager tm = getSimTelephonyManager(index);
        return (tm != null) ? tm.getLine1Number() : null;
    }

    public boolean directCall(int index, String number) {
        Intent intent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", number,
                null));
        try {
            // getSimCardID runs inside the try. If the enum class or constant cannot be read, the
            // exception is logged and false is returned without starting any call.
            intent.putExtra("simId", getSimCardID(index));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
            return true;
        } catch (Throwable e) {
            QRomLog.w(TAG, e.toString());
        }
        return false;
    }

    // RILConstants$SimCardID
    private Enum<?> getSimCardID(int index) throws Exception {
        // Index 0 or below maps to ID_ZERO and anything above to ID_ONE, so 1 and 7 both give
        // ID_ONE. Since Enum is Serializable, putExtra stores it as a Serializable extra.
        return (Enum<?>) ((index <= 0) ? SimUtils.getStaticProperty(
                "com.android.internal.telephony.RILConstants$SimCardID", "ID_ZERO")
                : SimUtils.getStaticProperty(
                        "com.android.internal.telephony.RILConstants$SimCardID", "ID_ONE"));
    }
}
