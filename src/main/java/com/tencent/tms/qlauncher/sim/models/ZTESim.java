/*
 * Adapts a dual-mode phone through the default TelephonyManager. The first slot uses the ordinary
 * no-argument methods, and the second slot is reached through extra int-parameter methods that
 * this class always calls with 2. SMS uses the binders "isms" and "isms2", and the second
 * ITelephony comes from getITelephonyExtend(2). Records and dial intents number the slots "1" and
 * "2" rather than 0 and 1. directCall converts an index into that numbering, swapping the two when
 * SimUtils.isSDKVersionMore2_2() returns true.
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

public class ZTESim extends BaseSim {

    private final static String TAG = "ZTESim";

    private ITelephony[] mSimITelephony = null;

    private ISms[] mSimSmsManager = null;

    public ZTESim(Context context) {
        super(context);
    }

    protected void init() {
        // Slots are numbered "1" and "2" here, under "mode_id" for call logs and "mode" for SMS.
        mCallLogExtraField = "mode_id";
        mMsmExtraField = "mode";
        mMsmNetwork1 = "1";
        mCallNetwork1 = "1";
        mMsmNetwork2 = "2";
        mCallNetwork2 = "2";
    }

    public ITelephony getSimITelephony(int index) {
        if (mSimITelephony == null) {
            try {
                // The array is assigned before the lookups, so a throwing lookup leaves a null
                // entry that later calls never retry.
                mSimITelephony = new ITelephony[2];
                mSimITelephony[0] = ITelephony.Stub.asInterface(SimUtils
                        .getBinderByServiceName("phone"));
                // The second binder is not looked up by service name but returned by
                // getITelephonyExtend(2) on the telephony system service. A result of another type
                // fails the cast and the catch logs it, leaving entry 1 null.
                mSimITelephony[1] = (ITelephony) SimUtils.invokeMethod(mContext
                        .getSystemService(Context.TELEPHONY_SERVICE), "getITelephonyExtend",
                        new Class[] {
                            int.class
                        }, new Object[] {
                            2
                        });
            } catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return (mSimITelephony != null) ? mSimITelephony[index] : null;
    }

    public ISms getSimSmsManager(int index) {
        if (mSimSmsManager == null) {
            try {
                // The same caching rule applies, and the index must be 0 or 1.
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

    public boolean isSimStateReady(int index) {
        // The first slot uses the shared SimUtils check. The second slot has no state call, so it
        // counts as ready whenever an IMSI can be read for it.
        return (index <= 0) ? SimUtils.isSimStateReady(mContext) : (getSimImsi(index) != null);
    }

    public int getSimNetworkType(int index) {
        // Starts at NETWORK_TYPE_UNKNOWN, which is kept if the reflective call for the second slot
        // fails.
        int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (index <= 0) {
            // Any index of 0 or below reads the default slot through the public API; every other
            // index queries mode 2.
            networkType = tm.getNetworkType();
        } else {
            try {
                networkType = (Integer) SimUtils.invokeMethod(tm, "getNetworkType", new Class[] {
                    int.class
                }, new Object[] {
                    2
                });
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return networkType;
    }

    public int getSimCallState(int index) {
        // If the second slot's query fails, CALL_STATE_IDLE stays as the answer.
        int callState = TelephonyManager.CALL_STATE_IDLE;
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (index <= 0) {
            callState = tm.getCallState();
        } else {
            try {
                callState = (Integer) SimUtils.invokeMethod(tm, "getCallState", new Class[] {
                    int.class
                }, new Object[] {
                    2
                });
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return callState;
    }

    public String getSimImei(int index) {
        String imei = null;
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (index <= 0) {
            imei = tm.getDeviceId();
        } else {
            try {
                // getDeviceId(int) with 2 reads the second slot; on failure imei stays null.
                imei = (String) SimUtils.invokeMethod(tm, "getDeviceId", new Class[] {
                    int.class
                }, new Object[] {
                    2
                });
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return imei;
    }

    public String getSimImsi(int index) {
        String imsi = null;
        TelephonyManager tm = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (index <= 0) {
            imsi = tm.getSubscriberId();
        } else {
            try {
                // The IMSI for the second slot comes from getSubscriberId(2). isSimStateReady also
                // depends on it, so a failure here reports that slot as not ready.
                imsi = (String) SimUtils.invokeMethod(tm, "getSubscriberId", new Class[] {
                    int.class
                }, new Object[] {
                    2
                });
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return imsi;
    }

    public boolean directCall(int index, String number) {
        Intent intent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", number,
                null));
        // An index of -1 adds no extra, so the intent carries no dialing mode. Any other index
        // sends the mode as an Integer, 1 or 2, parsed from getCallDbAddedFieldValue.
        if (index != -1) {
            intent.putExtra("com.android.phone.DialingModeNo",
                    Integer.valueOf(getCallDbAddedFieldValue(index)));
        }
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Throwable e) {
            QRomLog.w(TAG, e.toString());
        }
        return false;
    }

    private String getCallDbAddedFieldValue(int index) {
        // When isSDKVersionMore2_2() is true the mapping is swapped: index 0 gives mCallNetwork2
        // ("2") and index 1 gives "1". Otherwise index 0 gives "1" and index 1 gives "2". Negative
        // indexes are treated like 0.
        return SimUtils.isSDKVersionMore2_2() ? ((index <= 0) ? mCallNetwork2 : mCallNetwork1)
                : ((index <= 0) ? mCallNetwork1 : mCallNetwork2);
    }
}
