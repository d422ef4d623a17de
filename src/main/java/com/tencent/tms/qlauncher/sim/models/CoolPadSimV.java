/*
 * Adapts BaseSim to a dual-SIM API where the standard SmsManager and TelephonyManager carry
 * int-slot overloads, called by reflection with the 0-based simIndex passed unchanged. init()
 * points both SMS and call-log detection at a "sub_id" column with slot values "0" and "1".
 * Handles are cached on first successful lookup and retried while null. Calls go through a CALL
 * intent with a Subscription extra after a system setting is written.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.ITelephony;
import com.tencent.tms.qlauncher.sim.SimUtils;

import java.util.ArrayList;
import java.util.List;

import qrom.component.log.QRomLog;

public class CoolPadSimV extends BaseSim {
	private static final String TAG = "CoolPadSimV";

	/**
	 * Lazily filled handles shared by both slots; null until a lookup succeeds.
	 */
	private ITelephony mSimITelephony = null;
	private Object mSimSmsManager = null;
	private Object mSimTelephonyManager = null;

	@Override
	protected void init() {
		// Fixed values with no provider probing, so detect() with data checks always looks for
		// "sub_id" in both tables.
		mMsmExtraField = "sub_id";
		mCallLogExtraField = "sub_id";
		mMsmNetwork1 = "0";
		mCallNetwork1 = "0";
		mMsmNetwork2 = "1";
		mCallNetwork2 = "1";
	}

	public CoolPadSimV(Context context) {
		super(context);
	}

	@Override
	public ITelephony getSimITelephony(int simIndex) {
		if (mSimITelephony == null) {
			try {
				mSimITelephony = ITelephony.Stub.asInterface(SimUtils
						.getBinderByServiceName(Context.TELEPHONY_SERVICE));
			} catch (Throwable th) {
				QRomLog.e(TAG, th.toString());
			}
		}
		return mSimITelephony;
	}

	/**
	 * One SmsManager serves both slots; the slot is picked per send through the trailing int
	 * argument.
	 */
	@Override
	public Object getSimSmsManager(int simIndex) {
		if (mSimSmsManager == null) {
			try {
				mSimSmsManager = SmsManager.getDefault();
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}

		return mSimSmsManager;
	}

	@Override
	public Object getSimTelephonyManager(int simIndex) {
		if (mSimTelephonyManager == null) {
			try {
				mSimTelephonyManager = mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}

		return mSimTelephonyManager;
	}

	/**
	 * Passes simIndex as is. If the manager has no getSimState(int) overload, the exception is
	 * logged and false returned, leaving getAvailableSimIndexList() to rely on the IMSI check.
	 */
	@Override
	public boolean isSimStateReady(int simIndex) {
		boolean ret = false;
		Object simTelephonyManager = this.getSimTelephonyManager(simIndex);
		if (simTelephonyManager != null) {
			try {
				int state = (Integer) SimUtils.invokeMethod(simTelephonyManager,
						"getSimState", new Class[] { int.class },
						new Object[] { simIndex });
				if (TelephonyManager.SIM_STATE_READY == state) {
					ret = true;
				}
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}

		return ret;
	}

	@Override
	public Uri getSimContactUri(int simIndex) {
		return (simIndex <= 0 ? Uri.parse("content://icc/adn")
				: Uri.parse("content://icc/adn_sub2"));
	}

	/**
	 * Stays NETWORK_TYPE_UNKNOWN when the int overload is missing or throws.
	 */
	@Override
	public int getSimNetworkType(int simIndex) {
		int ret = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		Object simTelephonyManager = this.getSimTelephonyManager(simIndex);
		if (simTelephonyManager != null) {
			try {
				ret = (Integer) SimUtils.invokeMethod(simTelephonyManager,
						"getNetworkType", new Class[] { int.class },
						new Object[] { simIndex });
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}

		return ret;
	}

	@Override
	public int getSimCallState(int simIndex) {
		int ret = TelephonyManager.CALL_STATE_IDLE;
		Object simTelephonyManager = this.getSimTelephonyManager(simIndex);
		if (simTelephonyManager != null) {
			try {
				ret = (Integer) SimUtils.invokeMethod(simTelephonyManager,
						"getCallState", new Class[] { int.class },
						new Object[] { simIndex });
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}

		return ret;
	}

	@Override
	public String getSimImei(int simIndex) {
		String ret = null;
		Object simTelephonyManager = this.getSimTelephonyManager(simIndex);
		if (simTelephonyManager != null) {
			try {
				ret = (String) SimUtils.invokeMethod(simTelephonyManager,
						"getDeviceId", new Class[] { int.class },
						new Object[] { simIndex });
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}

		return ret;
	}

	/**
	 * Unlike BaseSim, slot 0 also goes through the int overload, so a manager without it returns
	 * null for every slot.
	 */
	@Override
	public String getSimImsi(int simIndex) {
		String ret = null;
		Object simTelephonyManager = this.getSimTelephonyManager(simIndex);
		if (simTelephonyManager != null) {
			try {
				ret = (String) SimUtils.invokeMethod(simTelephonyManager,
						"getSubscriberId", new Class[] { int.class },
						new Object[] { simIndex });
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}

		return ret;
	}

	@Override
	public String getSimPhoneNumber(int simIndex) {
		String ret = null;
		Object simTelephonyManager = this.getSimTelephonyManager(simIndex);
		if (simTelephonyManager != null) {
			try {
				ret = (String) SimUtils.invokeMethod(simTelephonyManager,
						"getLine1Number", new Class[] { int.class },
						new Object[] { simIndex });
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}

		return ret;
	}

	/**
	 * Works only where the manager has a six-argument sendMultipartTextMessage ending in an int
	 * slot; otherwise the exception is logged and 1 returned. No argument checks run, and single-
	 * and multi-part messages take the same path.
	 */
	@Override
	public int sendMultipartTextMessage(int simIndex,
			String destinationAddress, String scAddress,
			ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents) {
		// 0 means sent, 1 means failed
		int ret = 1;
		Object smsManager = this.getSimSmsManager(simIndex);
		if (smsManager != null) {
			try {
				SimUtils.invokeMethod(
						smsManager,
						"sendMultipartTextMessage",
						new Class[] { String.class, String.class, List.class,
								List.class, List.class, int.class },
						new Object[] { destinationAddress, scAddress, parts,
								sentIntents, deliveryIntents, simIndex });
				ret = 0;
			} catch (Exception e) {
				QRomLog.w(TAG, e.toString());
				ret = 1;
			}
		}

		return ret;
	}

	/**
	 * Returns false only when startActivity throws; true does not mean the call connected.
	 */
	@Override
	public boolean directCall(int simIndex, String number) {
		boolean ret = true;

		Intent localIntent = new Intent("android.intent.action.CALL",
				Uri.fromParts("tel", number, null));
		// Subscription carries the 0-based slot as an int; Bluetooth is sent as the string "true".
		localIntent.putExtra("Subscription", simIndex);
		localIntent.putExtra("Bluetooth", "true");
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// enable callback priority before placing the call
		try {
			// A failed write is logged at debug level and does not stop the call from being
			// started.
			Settings.System.putInt(mContext.getContentResolver(),
					"callback_priority_enabled", 1);
		} catch (Exception e) {
			QRomLog.d(TAG, e.toString());
		}
		try {
			mContext.startActivity(localIntent);
		} catch (Throwable t) {
			QRomLog.w(TAG, t.toString());
			ret = false;
		}

		return ret;
	}

}
