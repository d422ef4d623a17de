/*
 * Implements the dual-SIM operations for one chipset family by calling per-slot telephony methods
 * (names ending in Gemini) through reflection on the single system telephony service. The
 * telephony manager, the ITelephony binder and the two-entry ISms array are looked up lazily on
 * first use and cached in fields, so later calls reuse them. init maps each slot to a database id,
 * first by the SIM's ICCID and then by slot index, and stores that id as the value written into
 * call-log and SMS rows. Query methods catch and log their failures and return a fallback (false,
 * 0, null or a fixed URI) instead of throwing.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.internal.telephony.ITelephony;
import com.tencent.tms.qlauncher.sim.DetectorUtils;
import com.tencent.tms.qlauncher.sim.SimUtils;

import qrom.component.log.QRomLog;

/**
 * mtk芯面
 */
public class MTKSim extends BaseSim {

    private static final String TAG = "MTKSim";
    
    /**
     * One binder is shared by both slots, since getSimITelephony ignores its index.
     */
    private Object mSimITelephony = null;
    /**
     * Two entries: index 0 is the "isms" service and index 1 is "isms2".
     */
    private ISms[] mSimSmsManager = null;
    /**
     * A single telephony service object; the slot is passed as an argument to each reflected call
     * rather than choosing between objects.
     */
    private Object mSimTelephonyManager = null;

    public MTKSim(Context context) {
        super(context);
    }

    /**
     * Resolves the call-log and SMS values for each slot through getSimId, which needs mContext
     * and the telephony service. If slot 0 resolves to id 3, both mMsmNetwork1 and mCallNetwork1
     * become "3". A result below zero falls back to "0" for slot 0 and "1" for slot 1.
     */
    @Override
    protected void init() {
        mCallLogExtraField = "simid";
        mMsmExtraField = "sim_id";
        int simid = getSimId(0);
        mMsmNetwork1 = mCallNetwork1 = simid < 0 ? "0" : String.valueOf(simid);

        simid = getSimId(1);
        mMsmNetwork2 = mCallNetwork2 = simid < 0 ? "1" : String.valueOf(simid);
    }

    /**
     * Returns the same cached binder whatever simIndex is passed. If the lookup throws, the error
     * is logged and null is returned, and the next call tries the lookup again.
     */
    @Override
    public Object getSimITelephony(int simIndex) {
        if (mSimITelephony == null) {
            try {
                mSimITelephony = ITelephony.Stub.asInterface(SimUtils.getBinderByServiceName(Context.TELEPHONY_SERVICE));
            } catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return mSimITelephony;
    }

    @Override
    public ISms getSimSmsManager(int simIndex) {
        // The array is assigned before the lookups, so it is built at most once. simIndex must be
        // 0 or 1, because any other value indexes outside the array.
        if (mSimSmsManager == null) {
            try {
                mSimSmsManager = new ISms[2];
                mSimSmsManager[0] = ISms.Stub.asInterface(SimUtils.getBinderByServiceName("isms"));
                mSimSmsManager[1] = ISms.Stub.asInterface(SimUtils.getBinderByServiceName("isms2"));
            } catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return mSimSmsManager != null ? mSimSmsManager[simIndex] : null;
    }

    /**
     * Lazily fetches the telephony system service and caches it. The slot is not used here;
     * callers pass it to the Gemini methods instead.
     */
    @Override
    public Object getSimTelephonyManager(int simIndex) {
        if (mSimTelephonyManager == null) {
            try {
                mSimTelephonyManager = mContext.getSystemService(Context.TELEPHONY_SERVICE);
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return mSimTelephonyManager;
    }

    /**
     * Calls getSimStateGemini(simIndex) by reflection. The result is compared with 5, the value of
     * TelephonyManager.SIM_STATE_READY. Returns false if there is no manager or the reflected call
     * fails.
     */
    @Override
    public boolean isSimStateReady(int simIndex) {
        Object localTelephonyManager = getSimTelephonyManager(simIndex);
        if (localTelephonyManager != null) {
            try {
                int state = (Integer) SimUtils.invokeMethod(localTelephonyManager, "getSimStateGemini", new Class[] { int.class },
                        new Object[] { simIndex });
                return state == 5;
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return false;
    }

    /**
     * First asks a static getSimUri(int) helper, loaded by reflection, for the slot's ADN contacts
     * URI. If that class or method is missing, it falls back to fixed ICC URIs: index 0 or below
     * gives adn1, and any higher index gives adn2.
     */
    @Override
    public Uri getSimContactUri(int simIndex) {
        try {
            // 由mtk提供
            return (Uri) SimUtils.invokeStaticMethod("com.mediatek.providers.contacts.SimCardUtils", "getSimUri",
                    new Class[] { int.class }, new Object[] { simIndex });
        } catch (Exception e) {
            QRomLog.e(TAG, e.toString());
        }

        return simIndex <= 0 ? Uri.parse("content://icc/adn1") : Uri.parse("content://icc/adn2");
    }

    /**
     * Reflects getNetworkTypeGemini(simIndex). On failure it returns 0, which matches
     * TelephonyManager.NETWORK_TYPE_UNKNOWN.
     */
    @Override
    public int getSimNetworkType(int simIndex) {
        Object localTelephonyManager = getSimTelephonyManager(simIndex);
        if (localTelephonyManager != null) {
            try {
                return (Integer) SimUtils.invokeMethod(localTelephonyManager, "getNetworkTypeGemini", new Class[] { int.class },
                        new Object[] { simIndex });
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return 0;
    }

    /**
     * Reflects getCallStateGemini(simIndex). On failure it returns 0, which matches
     * TelephonyManager.CALL_STATE_IDLE.
     */
    @Override
    public int getSimCallState(int simIndex) {
        Object localTelephonyManager = getSimTelephonyManager(simIndex);
        if (localTelephonyManager != null) {
            try {
                return (Integer) SimUtils.invokeMethod(localTelephonyManager, "getCallStateGemini", new Class[] { int.class },
                        new Object[] { simIndex });
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return 0;
    }

    /**
     * Reflects getDeviceIdGemini(simIndex). Returns null when the manager is missing or the call
     * fails.
     */
    @Override
    public String getSimImei(int simIndex) {
        Object localTelephonyManager = getSimTelephonyManager(simIndex);
        if (localTelephonyManager != null) {
            try {
                return (String) SimUtils.invokeMethod(localTelephonyManager, "getDeviceIdGemini", new Class[] { int.class },
                        new Object[] { simIndex });
            } catch (Exception e) {
                QRomLog.e(TAG,e.toString());
            }
        }

        return null;
    }

    /**
     * Reflects getSubscriberIdGemini(simIndex). Returns null on any failure.
     */
    @Override
    public String getSimImsi(int simIndex) {
        Object localTelephonyManager = getSimTelephonyManager(simIndex);
        if (localTelephonyManager != null) {
            try {
                return (String) SimUtils.invokeMethod(localTelephonyManager, "getSubscriberIdGemini", new Class[] { int.class },
                        new Object[] { simIndex });
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return null;
    }

    /**
     * Reflects getLine1NumberGemini(simIndex). Returns null on any failure.
     */
    @Override
    public String getSimPhoneNumber(int simIndex) {
        Object localTelephonyManager = getSimTelephonyManager(simIndex);
        if (localTelephonyManager != null) {
            try {
                return (String) SimUtils.invokeMethod(localTelephonyManager, "getLine1NumberGemini", new Class[] { int.class },
                        new Object[] { simIndex });
            } catch (Exception e) {
                QRomLog.e(TAG,e.toString());
            }
        }

        return null;
    }

    /**
     * Picks the call mechanism by SDK level. Below 4.0 it sends a custom broadcast. If that
     * broadcast throws, control falls through to the 4.1 check, which is also true below 4.0, so
     * the explicit-receiver broadcast is tried next. Returns true once a send or start returns
     * without throwing, which does not confirm that the call was placed.
     */
    @Override
    public boolean directCall(int simIndex, String phoneNumber) {
        if (!SimUtils.isSDKVersionMoreOrEqual4_0()) {
            // android 4.0以下
            Intent localIntent = new Intent("out_going_call_to_phone_app");
            localIntent.putExtra("number", phoneNumber);
            localIntent.putExtra("simId", simIndex);
            localIntent.putExtra("com.android.phone.extra.slot", simIndex);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.sendBroadcast(localIntent);
                return true;
            } catch (Exception e) {
                QRomLog.d(TAG, e.toString());
            }
        }

        // android 4.1以下
        if (!SimUtils.isSDKVersionMoreOrEqual4_1()) {
            // Explicit broadcast to the phone app's OutgoingCallReceiver. It carries a tel: URI,
            // the slot and a force-slot flag.
            Intent localIntent = new Intent("com.android.phone.OutgoingCallReceiver");
            localIntent.putExtra("com.android.phone.extra.slot", simIndex);
            localIntent.putExtra("simId", simIndex);
            localIntent.putExtra("com.android.phone.force.slot", true);
            localIntent.setClassName("com.android.phone", "com.android.phone.OutgoingCallReceiver");
            localIntent.setData(Uri.fromParts("tel", phoneNumber, null));
            try {
                mContext.sendBroadcast(localIntent);
                return true;
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        } else {
            // android 4.1及以上
            Intent localIntent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", phoneNumber, null));
            localIntent.putExtra("simId", simIndex);
            localIntent.putExtra("com.android.phone.extra.slot", simIndex);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                mContext.startActivity(localIntent);
                return true;
            } catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return false;
    }
    
    /**
     * Reflects getSimSerialNumberGemini(simIndex) to read the SIM's ICCID. Returns null on any
     * failure, which makes getSimId skip the ICCID lookup.
     */
    private String getSimIccId(int simIndex) {
        Object localTelephonyManager = getSimTelephonyManager(simIndex);
        if (localTelephonyManager != null) {
            try {
                return (String) SimUtils.invokeMethod(localTelephonyManager, "getSimSerialNumberGemini", new Class[] { int.class },
                        new Object[] { simIndex });
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return null;
    }
    
    /**
     * 0-sim1 / 1-sim2
     */
    private int getSimId(int simIndex) {
        // Starts at -1 so that a missing ICCID or a failed lookup falls through to the index-based
        // query. The result stays negative only if both DetectorUtils lookups fail.
        int simid = -1;
        String iccidString = getSimIccId(simIndex);
        if (iccidString != null) {
            simid = DetectorUtils.get_idInDBBySimIccId(mContext, iccidString);
        }

        if (simid < 0 ) {
            simid = DetectorUtils.get_idInDBBySimIndex(mContext, simIndex);
        }
            
        return simid;
    }
}
