/*
 * Adapts a two-slot phone to the shared SIM interface by looking up separate system services for
 * each slot. The ITelephony binders are "phone" and "phone2", the SMS binders are "isms" and
 * "isms2", and each slot's TelephonyManager comes from MultiSimTelephonyManager.getDefault(int)
 * through reflection. Each getter builds its two-entry array on the first call and caches it. The
 * query methods fetch the manager for the slot and fall back to 0, false or null when it is
 * missing. Slot indexes are 0 and 1: other values overflow the arrays, while getSimContactUri maps
 * any index above 0 to the second slot.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.internal.telephony.ITelephony;
import com.tencent.tms.qlauncher.sim.SimUtils;

import java.util.ArrayList;

import qrom.component.log.QRomLog;

public class SamsungSim2 extends BaseSim {

    private final static String TAG = "SamsungSim2";

    private ITelephony[] mSimITelephony = null;

    private ISms[] mSimSmsManager = null;

    private TelephonyManager[] mSimTelephonyManager = null;

    public SamsungSim2(Context context) {
        super(context);
    }

    protected void init() {
        // Call-log and SMS records both tag the slot with "0" for the first SIM and "1" for the
        // second, under the extra field names set in the first two assignments.
        mCallLogExtraField = "sim_id";
        mMsmExtraField = "sim_slot";
        mCallNetwork1 = "0";
        mCallNetwork2 = "1";
        mMsmNetwork1 = "0";
        mMsmNetwork2 = "1";
    }

    public ITelephony getSimITelephony(int index) {
        if (mSimITelephony == null) {
            try {
                // The array is assigned before the lookups, so if one lookup throws, the cache
                // keeps a null entry and that lookup is not retried on later calls.
                mSimITelephony = new ITelephony[2];
                mSimITelephony[0] = ITelephony.Stub.asInterface(SimUtils.getBinderByServiceName("phone"));
                mSimITelephony[1] = ITelephony.Stub.asInterface(SimUtils.getBinderByServiceName("phone2"));
            } catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        // The index must be 0 or 1; any other value throws ArrayIndexOutOfBoundsException.
        return (mSimITelephony != null) ? mSimITelephony[index] : null;
    }

    public ISms getSimSmsManager(int index) {
        if (mSimSmsManager == null) {
            try {
                mSimSmsManager = new ISms[2];
                mSimSmsManager[0] = ISms.Stub.asInterface(SimUtils.getBinderByServiceName("isms"));
                mSimSmsManager[1] = ISms.Stub.asInterface(SimUtils.getBinderByServiceName("isms2"));
            } catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        // The caching rules of getSimITelephony apply here too: a failed binder lookup leaves its
        // entry null for good.
        return (mSimSmsManager != null) ? mSimSmsManager[index] : null;
    }

    public TelephonyManager getSimTelephonyManager(int index) {
        if (mSimTelephonyManager == null) {
            // The array is allocated outside the try, so the final array read never meets a null
            // array; a failed reflective call just leaves that slot's entry null.
            mSimTelephonyManager = new TelephonyManager[2];
            try {
                // Reflection calls MultiSimTelephonyManager.getDefault(int) with the slot number:
                // 0 here and 1 in the next assignment.
                mSimTelephonyManager[0] = (TelephonyManager) SimUtils.invokeStaticMethod(
                        "android.telephony.MultiSimTelephonyManager", "getDefault", new Class[] {
                            int.class
                        }, new Object[] {
                            0
                        });
                mSimTelephonyManager[1] = (TelephonyManager) SimUtils.invokeStaticMethod(
                        "android.telephony.MultiSimTelephonyManager", "getDefault", new Class[] {
                            int.class
                        }, new Object[] {
                            1
                        });
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return mSimTelephonyManager[index];
    }

    public boolean isSimStateReady(int index) {
        TelephonyManager tm = getSimTelephonyManager(index);
        // A missing manager counts as not ready instead of throwing.
        return (tm != null) && (tm.getSimState() == TelephonyManager.SIM_STATE_READY);
    }

    public Uri getSimContactUri(int index) {
        // Any index at or below 0 picks the first card: -1 gives icc/adn and 3 gives icc2/adn.
        return (index <= 0) ? Uri.parse("content://icc/adn") : Uri.parse("content://icc2/adn");
    }

    public int getSimNetworkType(int index) {
        TelephonyManager tm = getSimTelephonyManager(index);
        // Returns 0 when no manager exists for the slot; call state below uses the same fallback.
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

    /**
     * Returns 0 once the binder call returns, and 1 when there is no SMS binder for the slot or
     * the call throws.
     */
    public int sendMultipartTextMessage(int index, String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents) {
        ISms sms = getSimSmsManager(index);
        if (sms != null) {
            try {
                sms.sendMultipartText(destinationAddress, scAddress, parts, sentIntents,
                        deliveryIntents);
                return 0;
            } catch (Exception e) {
                QRomLog.w(TAG, e.toString());
            }
        }
        return 1;
    }

    public boolean directCall(int index, String number) {
        Intent intent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", number,
                null));
        // The raw slot index goes into the "simSlot" extra. FLAG_ACTIVITY_NEW_TASK lets
        // startActivity work when mContext is not an Activity.
        intent.putExtra("simSlot", index);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // Failures such as ActivityNotFoundException or SecurityException are logged and
            // turned into false rather than propagated.
            mContext.startActivity(intent);
            return true;
        } catch (Throwable e) {
            QRomLog.w(TAG, e.toString());
        }
        return false;
    }
}
