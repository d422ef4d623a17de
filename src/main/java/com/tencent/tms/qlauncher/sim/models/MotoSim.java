/*
 * Implements dual-SIM operations for handsets where the primary telephony service and a secondary
 * "phone2" service each serve one card, one CDMA and one GSM. Which card a slot maps to depends on
 * the primary service's state: getRealIndexBySimIndex sends slot 1 to array index 0 when the
 * primary SIM is ready and GSM. The SMS binders, the telephony-manager array and the contacts URI
 * use that mapping. ITelephony and the network, call-state, IMEI and IMSI queries use the slot
 * directly or check phone type. The ITelephony, ISms and manager arrays are filled lazily once and
 * cached.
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

public class MotoSim extends BaseSim {

    private static final String TAG = "MotoSim";

    /**
     * Extra key for the ACTION_CALL intent; its value is the network name from
     * getNetWorkNameBySimIndex.
     */
    private final String PHONE_EXTR = "phone";

    private ITelephony[] mSimITelephony = null;
    private ISms[] mSimSmsManager = null;
    private Object[] mSimTelephonyManager = null;

    public MotoSim(Context context) {
        super(context);
    }

    /**
     * The call-log column "network" uses "1" and "2" for slots 0 and 1. The SMS column "mode" uses
     * the same two values in reverse order.
     */
    @Override
    protected void init() {
        mCallLogExtraField = "network";
        mMsmExtraField = "mode";
        mCallNetwork1 = "1";// 默认moto网络顺序相反
        mCallNetwork2 = "2";
        mMsmNetwork1 = "2";
        mMsmNetwork2 = "1";
    }

    /**
     * Index 0 is the primary telephony binder and index 1 is "phone2". simId indexes the array
     * directly without remapping, so it must be 0 or 1.
     */
    @Override
    public ITelephony getSimITelephony(int simId) {
        if (mSimITelephony == null) {
            try {
                mSimITelephony = new ITelephony[2];
                mSimITelephony[0] = ITelephony.Stub.asInterface(SimUtils.getBinderByServiceName(Context.TELEPHONY_SERVICE));
                mSimITelephony[1] = ITelephony.Stub.asInterface(SimUtils.getBinderByServiceName("phone2"));
            } catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return mSimITelephony != null ? mSimITelephony[simId] : null;
    }

    /**
     * Unlike getSimITelephony, the slot is remapped first, so slot 1 returns the "isms" binder
     * when the primary SIM is ready and GSM.
     */
    @Override
    public ISms getSimSmsManager(int simId) {
        if (mSimSmsManager == null) {
            try {
                mSimSmsManager = new ISms[2];
                mSimSmsManager[0] = ISms.Stub.asInterface(SimUtils.getBinderByServiceName("isms"));
                mSimSmsManager[1] = ISms.Stub.asInterface(SimUtils.getBinderByServiceName("isms2"));
            } catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return mSimSmsManager != null ? mSimSmsManager[getRealIndexBySimIndex(simId)] : null;
    }

    /**
     * Entry 0 comes from the standard telephony service and entry 1 from the "phone2" service. The
     * returned entry is chosen through getRealIndexBySimIndex.
     */
    @Override
    public Object getSimTelephonyManager(int simIndex) {
        if (mSimTelephonyManager == null) {
            mSimTelephonyManager = new TelephonyManager[2];
            try {
                mSimTelephonyManager[0] = mContext.getSystemService(Context.TELEPHONY_SERVICE);
                mSimTelephonyManager[1] = mContext.getSystemService("phone2");
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return mSimTelephonyManager != null ? mSimTelephonyManager[getRealIndexBySimIndex(simIndex)]
                : null;
    }

    /**
     * First asks the primary service: if its SIM is ready (5) and its phone type matches the slot
     * (CDMA for index 0 or below, GSM otherwise), it returns true. For example, slot 1 with a
     * ready GSM primary returns true at once. If the primary does not match, only slot 1 gets a
     * second check, by reflecting getSimState on "phone2".
     */
    @Override
    public boolean isSimStateReady(int simIndex) {

        TelephonyManager mTelephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager.getSimState() == 5) {
            int n = simIndex <= 0 ? TelephonyManager.PHONE_TYPE_CDMA : TelephonyManager.PHONE_TYPE_GSM;
            if (mTelephonyManager.getPhoneType() == n) {
                return true;
            }
        }

        boolean result = false;
        if (simIndex == 1) {
            try {
                Object phone2 = mContext.getSystemService("phone2");
                if (phone2 != null) {
                    int simState = (Integer) SimUtils.invokeMethod(phone2, "getSimState", null, null);
                    result = simState == TelephonyManager.SIM_STATE_READY;
                }
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return result;
    }

    @Override
    public Uri getSimContactUri(int simIndex) {
        return getRealIndexBySimIndex(simIndex) == 0 ? Uri.parse("content://icc/adn")
                : Uri.parse("content://icc/adn2");
    }

    /**
     * Slots at or below 0 read the primary TelephonyManager directly; other slots reflect
     * getNetworkType on "phone2". The result is 0 if "phone2" is absent or the call fails.
     */
    @Override
    public int getSimNetworkType(int simIndex) {
        if (simIndex <= 0) {
            TelephonyManager mTelephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return mTelephonyManager.getNetworkType();
        } else {
            try {
                Object phone2 = mContext.getSystemService("phone2");
                if (phone2 != null) {
                    return (Integer) SimUtils.invokeMethod(phone2, "getNetworkType", null, null);
                }
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return 0;
    }

    /**
     * Same split as getSimNetworkType, but using getCallState. The result is 0 when "phone2"
     * cannot answer.
     */
    @Override
    public int getSimCallState(int simIndex) {
        if (simIndex <= 0) {
            TelephonyManager mTelephonyManager = (TelephonyManager) mContext
                    .getSystemService(Context.TELEPHONY_SERVICE);
            return mTelephonyManager.getCallState();
        } else {
            try {
                Object phone2 = mContext.getSystemService("phone2");
                if (phone2 != null) {
                    return (Integer) SimUtils.invokeMethod(phone2, "getCallState", null, null);
                }
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return 0;
    }

    /**
     * Returns the primary device id when the primary SIM is ready and its phone type matches the
     * slot. Otherwise only slot 1 falls back to reflecting getDeviceId on "phone2", and every
     * other case returns null.
     */
    @Override
    public String getSimImei(int simIndex) {
        TelephonyManager mTelephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            int tempInt = simIndex <= 0 ? TelephonyManager.PHONE_TYPE_CDMA : TelephonyManager.PHONE_TYPE_GSM;
            if (mTelephonyManager.getPhoneType() == tempInt) {
                return mTelephonyManager.getDeviceId();
            }
        }

        if (simIndex == 1) {
            try {
                Object phone2 = mContext.getSystemService("phone2");
                if (phone2 != null) {
                    return (String) SimUtils.invokeMethod(phone2, "getDeviceId", null, null);
                }
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return null;
    }

    /**
     * Same match-then-fallback rule as getSimImei, reading the subscriber id instead.
     */
    @Override
    public String getSimImsi(int simIndex) {
        TelephonyManager mTelephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (mTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            int tempInt = simIndex <= 0 ? TelephonyManager.PHONE_TYPE_CDMA : TelephonyManager.PHONE_TYPE_GSM;
            if (mTelephonyManager.getPhoneType() == tempInt) {
                return mTelephonyManager.getSubscriberId();
            }
        }

        if (simIndex == 1) {
            try {
                Object phone2 = mContext.getSystemService("phone2");
                if (phone2 != null) {
                    return (String) SimUtils.invokeMethod(phone2, "getSubscriberId", null, null);
                }
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return null;
    }

    /**
     * Uses the remapped manager entry and reflects the no-argument getLine1Number on it. Returns
     * null if the entry is missing or the call fails.
     */
    @Override
    public String getSimPhoneNumber(int simIndex) {
        Object localTelephonyManager = getSimTelephonyManager(simIndex);
        if (localTelephonyManager != null) {
            try {
                return (String) SimUtils.invokeMethod(localTelephonyManager, "getLine1Number", null, null);
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return null;
    }

    @Override
    public boolean directCall(int simIndex, String phoneNumber) {
        // A simIndex of -1 leaves the "phone" extra off. Index 0 sends "CDMA", 1 sends "GSM" and
        // any other value sends "UNKNOWN". Returns true once startActivity returns, and false if
        // it throws.
        Intent localIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNumber, null));
        if (simIndex != -1) {
            localIntent.putExtra(PHONE_EXTR, getNetWorkNameBySimIndex(simIndex));
        }

        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(localIntent);
            return true;
        } catch (Throwable e) {
            QRomLog.w(TAG, e.toString());
        }

        return false;
    }

    /**
     * Slots at or below 0 always map to 0. For any other slot, the primary service is queried on
     * each call, and 5 and 1 are SIM_STATE_READY and PHONE_TYPE_GSM. For example, slot 1 with a
     * ready GSM primary maps to 0, and with a CDMA primary it maps to 1.
     */
    private int getRealIndexBySimIndex(int simIndex) {
        if (simIndex <= 0)
            return 0;

        TelephonyManager mTelephonyManager = (TelephonyManager) mContext
                .getSystemService(Context.TELEPHONY_SERVICE);

        // 主卡已就绪且为GSM时,GSM卡即为第一个
        return (mTelephonyManager.getSimState() == 5 && mTelephonyManager.getPhoneType() == 1) ? 0 : 1;
    }

    public String getNetWorkNameBySimIndex(int sim) {
        return sim == 0 ? "CDMA" : sim == 1 ? "GSM" : "UNKNOWN";
    }
}
