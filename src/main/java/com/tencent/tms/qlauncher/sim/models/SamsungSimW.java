/*
 * Adapts a dual-SIM phone whose platform has one multi-SIM manager for both slots. It uses a
 * single "phone_msim" binder, plus MSimSmsManager and MSimTelephonyManager objects obtained
 * through reflective getDefault calls. The three getters ignore the index and cache one shared
 * object. Each query method instead passes the slot index as the int argument of the method it
 * invokes by reflection, so the second card is read with getSimState(1). Any reflection failure is
 * logged and turned into false, 0, null or the send error code 1.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.ITelephony;
import com.tencent.tms.qlauncher.sim.SimUtils;

import java.util.ArrayList;
import java.util.List;

import qrom.component.log.QRomLog;

public class SamsungSimW extends BaseSim {

    private final static String TAG = "SamsungSimW";

    private ITelephony mSimITelephony = null;

    private Object mSimSmsManager = null;

    private Object mSimTelephonyManager = null;

    public SamsungSimW(Context context) {
        super(context);
    }

    protected void init() {
        // SMS and call-log records both use a "sim_id" extra field with values "0" and "1", the
        // same 0-based numbering as the index passed to the reflective calls.
        mMsmExtraField = "sim_id";
        mCallLogExtraField = "sim_id";
        mMsmNetwork1 = "0";
        mCallNetwork1 = "0";
        mMsmNetwork2 = "1";
        mCallNetwork2 = "1";
    }

    public ITelephony getSimITelephony(int index) {
        // One binder serves both slots, so index is ignored. A failed lookup leaves the field
        // null, and the next call tries again.
        if (mSimITelephony == null) {
            try {
                mSimITelephony = ITelephony.Stub.asInterface(SimUtils
                        .getBinderByServiceName("phone_msim"));
            } catch (Throwable e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return mSimITelephony;
    }

    public Object getSimSmsManager(int index) {
        if (mSimSmsManager == null) {
            try {
                // The field is set only if the reflective call returns. If it throws, the field
                // stays null and the next call retries the lookup.
                mSimSmsManager = SimUtils.invokeStaticMethod("android.telephony.MSimSmsManager",
                        "getDefault", null, null);
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return mSimSmsManager;
    }

    public Object getSimTelephonyManager(int index) {
        if (mSimTelephonyManager == null) {
            try {
                // Same lazy rule as the SMS manager: one shared instance, retried while it is
                // still null.
                mSimTelephonyManager = SimUtils.invokeStaticMethod(
                        "android.telephony.MSimTelephonyManager", "getDefault", null, null);
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return mSimTelephonyManager;
    }

    public boolean isSimStateReady(int index) {
        Object tm = getSimTelephonyManager(index);
        if (tm != null) {
            try {
                // The boxed result is unboxed for the comparison. A null or non-Integer result
                // throws inside the try, and the catch turns it into false.
                return ((Integer) SimUtils.invokeMethod(tm, "getSimState", new Class[] {
                    int.class
                }, new Object[] {
                    index
                }) == TelephonyManager.SIM_STATE_READY);
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return false;
    }

    public Uri getSimContactUri(int index) {
        // Both cards share the iccmsim authority and differ only in path: adn for index 0 or
        // below, adn_sub2 for anything higher.
        return (index <= 0) ? Uri.parse("content://iccmsim/adn") : Uri
                .parse("content://iccmsim/adn_sub2");
    }

    public int getSimNetworkType(int index) {
        Object tm = getSimTelephonyManager(index);
        if (tm != null) {
            try {
                // The cast unboxes on return, so a null result throws inside the try and the
                // method falls through to 0.
                return (Integer) SimUtils.invokeMethod(tm, "getNetworkType", new Class[] {
                    int.class
                }, new Object[] {
                    index
                });
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return 0;
    }

    public int getSimCallState(int index) {
        Object tm = getSimTelephonyManager(index);
        if (tm != null) {
            try {
                // Call state is read per slot the same way, with 0 when the manager is missing or
                // the call fails.
                return (Integer) SimUtils.invokeMethod(tm, "getCallState", new Class[] {
                    int.class
                }, new Object[] {
                    index
                });
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return 0;
    }

    public String getSimImei(int index) {
        Object tm = getSimTelephonyManager(index);
        if (tm != null) {
            try {
                // getDeviceId(int) is called on the shared manager with the slot index; any
                // failure yields null.
                return (String) SimUtils.invokeMethod(tm, "getDeviceId", new Class[] {
                    int.class
                }, new Object[] {
                    index
                });
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return null;
    }

    public String getSimImsi(int index) {
        Object tm = getSimTelephonyManager(index);
        if (tm != null) {
            try {
                // The IMSI lookup follows the same pattern through getSubscriberId(int).
                return (String) SimUtils.invokeMethod(tm, "getSubscriberId", new Class[] {
                    int.class
                }, new Object[] {
                    index
                });
            } catch (Exception e) {
                QRomLog.e(TAG, e.toString());
            }
        }
        return null;
    }

    public int sendMultipartTextMessage(int index, String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents) {
        Object sms = getSimSmsManager(index);
        if (sms != null) {
            try {
                // The parameter types are declared as List and int so reflection can match
                // sendMultipartTextMessage(String, String, List, List, List, int). The ArrayLists
                // fit the List parameters and the slot index is the last argument. Returns 0 when
                // the invocation completes and 1 otherwise.
                SimUtils.invokeMethod(sms, "sendMultipartTextMessage", new Class[] {
                        String.class, String.class, List.class, List.class, List.class, int.class
                }, new Object[] {
                        destinationAddress, scAddress, parts, sentIntents, deliveryIntents, index
                });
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
        // The dial intent carries the index under "simId". NEW_TASK lets a non-Activity context
        // start the activity.
        intent.putExtra("simId", index);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Throwable e) {
            QRomLog.w(TAG, e.toString());
        }
        return false;
    }
}
