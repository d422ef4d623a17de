/*
 * Implements dual-SIM operations for handsets whose TelephonyManager class exposes static
 * getDefault and getSecondary accessors, reached through reflection, with one manager per slot.
 * The two managers, two ITelephony binders and two ISms binders are built lazily into two-entry
 * arrays indexed directly by slot 0 or 1. Most queries forward to the slot's manager with null
 * checks. detect filters device models before deferring to the inherited detection. SMS sending
 * tries a single-part send before a multipart send, and the call intent carries the slot's
 * call-log number as an int extra.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.internal.telephony.ITelephony;
import com.tencent.tms.qlauncher.sim.DetectorUtils;
import com.tencent.tms.qlauncher.sim.ISimInterface;
import com.tencent.tms.qlauncher.sim.SimUtils;

import java.util.ArrayList;

import qrom.component.log.QRomLog;

/**
 * SAMSUNG双卡机型
 */
public class SamsungSim extends BaseSim {
    private static final String TAG = "SamsungSim";

    private ITelephony[] mSimITelephony = null;
    private ISms[] mSimSmsManager = null;
    private TelephonyManager[] mSimTelephonyManager = null;

    public SamsungSim(Context context) {
        super(context);
    }

    @Override
    protected void init() {
        // Call-log values are "1" and "2"; SMS values are "0" and "1".
        mCallLogExtraField = "simnum";
        mMsmExtraField = "phonetype";
        mCallNetwork1 = "1";// SIM1
        mCallNetwork2 = "2";// SIM2
        mMsmNetwork1 = "0";// SIM1
        mMsmNetwork2 = "1";// SIM2

        // Switches the SMS column name to "band" when DetectorUtils.hasField returns a nonzero
        // result for "phonetype" on the SMS content URI.
        if (DetectorUtils.hasField(mContext, SimUtils.Sms.CONTENT_URI, mMsmExtraField) != 0) {
            mMsmExtraField = "band";
        }
    }
    
    @Override
    public ISimInterface detect(boolean detail,boolean detectData) throws Exception {
        // The lowercased model string is searched for substrings. Two model matches return this
        // without further checks, one match returns null, and every other model goes through the
        // inherited detection.
        String mManufacturer = SimUtils.getModel().toLowerCase();
        if ((mManufacturer.indexOf("i779") > -1) || (mManufacturer.indexOf("w999") > -1)) {
            return this;
        }
        if ((mManufacturer.indexOf("i889") > -1)) {
            // i889不支持
            return null;
        }
        return super.detect(detail,detectData);
    }

    /**
     * Index 0 is the primary telephony binder and index 1 is "phone2". simIndex must be 0 or 1.
     */
    @Override
    public ITelephony getSimITelephony(int simIndex) {
        if (mSimITelephony == null) {
            try {
                mSimITelephony = new ITelephony[2];
                mSimITelephony[0] = ITelephony.Stub.asInterface(SimUtils.getBinderByServiceName(Context.TELEPHONY_SERVICE));
                mSimITelephony[1] = ITelephony.Stub.asInterface(SimUtils.getBinderByServiceName("phone2"));
            } catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return mSimITelephony != null ? mSimITelephony[simIndex] : null;
    }

    /**
     * Index 0 is "isms" and index 1 is "isms2". The index is used as given.
     */
    @Override
    public ISms getSimSmsManager(int simIndex) {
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

    @Override
    public TelephonyManager getSimTelephonyManager(int simIndex) {
        if (mSimTelephonyManager == null) {
            // The array is allocated before the try, so the return below always has an array to
            // index. An entry stays null if its reflected accessor fails.
            mSimTelephonyManager = new TelephonyManager[2];
            try {
                mSimTelephonyManager[0] = (TelephonyManager) SimUtils.invokeStaticMethod("android.telephony.TelephonyManager", "getDefault",
                        null, null);
                mSimTelephonyManager[1] = (TelephonyManager) SimUtils.invokeStaticMethod("android.telephony.TelephonyManager", "getSecondary",
                        null, null);
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }

        return mSimTelephonyManager[simIndex];
    }

    /**
     * Ready only when the slot's manager exists and reports SIM_STATE_READY.
     */
    @Override
    public boolean isSimStateReady(int simIndex) {
        TelephonyManager localTelephonyManager = getSimTelephonyManager(simIndex);
        return (localTelephonyManager != null && localTelephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY);
    }

    @Override
    public Uri getSimContactUri(int simIndex) {
        return simIndex <= 0 ? Uri.parse("content://icc/adn") : Uri.parse("content://icc2/adn");
    }

    /**
     * Returns 0 when the slot has no manager.
     */
    @Override
    public int getSimNetworkType(int simIndex) {
        TelephonyManager localTelephonyManager = getSimTelephonyManager(simIndex);
        return localTelephonyManager != null ? localTelephonyManager.getNetworkType() : 0;
    }

    @Override
    public int getSimCallState(int simIndex) {
        TelephonyManager localTelephonyManager = getSimTelephonyManager(simIndex);
        return localTelephonyManager != null ? localTelephonyManager.getCallState() : 0;
    }

    @Override
    public String getSimImei(int simIndex) {
        TelephonyManager localTelephonyManager = getSimTelephonyManager(simIndex);
        return localTelephonyManager != null ? localTelephonyManager.getDeviceId() : null;
    }

    @Override
    public String getSimImsi(int simIndex) {
        TelephonyManager localTelephonyManager = getSimTelephonyManager(simIndex);
        return localTelephonyManager != null ? localTelephonyManager.getSubscriberId() : null;
    }

    @Override
    public String getSimPhoneNumber(int simIndex) {
        TelephonyManager localTelephonyManager = getSimTelephonyManager(simIndex);
        return localTelephonyManager != null ? localTelephonyManager.getLine1Number() : null;
    }

    /**
     * Returns 0 on success and 1 on failure. With at most one part, it sends parts.get(0) with the
     * first sent and delivery intents, if any. If that throws, it falls through to
     * sendMultipartText. An empty parts list makes get(0) throw inside that inner catch, so the
     * multipart send is still attempted.
     */
    @Override
    public int sendMultipartTextMessage(int simIndex, String destinationAddress, String scAddress, ArrayList<String> parts,
            ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
        ISms sms = getSimSmsManager(simIndex);
        if (sms != null) {
            try {
                if (parts.size() <= 1) {
                    PendingIntent sentIntent = null;
                    if (sentIntents != null && sentIntents.size() > 0) {
                        sentIntent = (PendingIntent) sentIntents.get(0);
                    }

                    PendingIntent deliveryIntent = null;
                    if (deliveryIntents != null && deliveryIntents.size() > 0) {
                        deliveryIntent = (PendingIntent) deliveryIntents.get(0);
                    }
                    
                    try {
                        sms.sendText(destinationAddress, scAddress, parts.get(0), sentIntent, deliveryIntent);
                        return 0;
                    } catch (Throwable e) {
                        QRomLog.w(TAG, e.toString());
                    }
                }
                sms.sendMultipartText(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
                return 0;
            } catch (Exception e) {
                QRomLog.w(TAG, e.toString());
            }
        }
        return 1;
    }

    @Override
    public boolean directCall(int simIndex, String phoneNumber) {
        // Slot 0 sends simnum 1 and any other slot sends simnum 2, parsed from mCallNetwork1 or
        // mCallNetwork2. A parse or start failure is logged and returns false.
        Intent localIntent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNumber, null));
        try {
            int n = Integer.parseInt(simIndex == 0 ? mCallNetwork1 : mCallNetwork2);
            localIntent.putExtra("simnum", n);

            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(localIntent);
            return true;
        } catch (Throwable e) {
            QRomLog.w(TAG,e.toString());
        }

        return false;
    }
}
