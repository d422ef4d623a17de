/*
 * Adapts BaseSim to a dual-SIM API reached by reflection: the SMS and telephony managers come from
 * static getDefault() factories on classes loaded by name, and each per-slot query calls a
 * Dual-prefixed method with the 1-based slot number simIndex + 1. Handles are cached on first
 * successful lookup; a failed lookup leaves the field null and is retried on the next call. Calls
 * are placed through a CALL intent with a netmode extra.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.ITelephony;
import com.tencent.tms.qlauncher.sim.DetectorUtils;
import com.tencent.tms.qlauncher.sim.SimUtils;

import java.util.ArrayList;
import java.util.List;

import qrom.component.log.QRomLog;

public class CoolPadSim extends BaseSim {
	private static final String TAG = "CoolPadSim";

	/**
	 * Lazily filled handles shared by both slots; their null initializers run after init(), which
	 * does not touch them.
	 */
	private ITelephony mSimITelephony = null;
	private Object mSimSmsManager = null;
	private Object mSimTelephonyManager = null;

	/**
	 * Slots are marked "1" and "2" in both providers. hasField must return 0 for "itemInfoid" to
	 * be kept; any other code, including -1 when the SMS table has no rows, switches to
	 * "network_type".
	 */
	@Override
	protected void init() {
		mCallLogExtraField = "moduletype";
		mMsmExtraField = "itemInfoid";
		mMsmNetwork1 = "1";
		mCallNetwork1 = "1";
		mMsmNetwork2 = "2";
		mCallNetwork2 = "2";
		int ret = DetectorUtils.hasField(mContext, SimUtils.Sms.CONTENT_URI,
				mMsmExtraField);
		// fall back to another sms column when "itemInfoid" is not found
		if (0 != ret) {
			mMsmExtraField = "network_type";
		}

	}

	public CoolPadSim(Context context) {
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
	 * Calls the static getDefault() with no arguments; if the class is missing the exception is
	 * logged, null is returned and detect() rejects this model.
	 */
	@Override
	public Object getSimSmsManager(int simIndex) {
		if (mSimSmsManager == null) {
			try {
				mSimSmsManager = SimUtils.invokeStaticMethod(
						"com.yulong.android.telephony.CPSmsManager",
						"getDefault", null, null);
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
				mSimTelephonyManager = SimUtils.invokeStaticMethod(
						"com.yulong.android.telephony.CPTelephonyManager",
						"getDefault", null, null);
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}

		return mSimTelephonyManager;
	}

	/**
	 * Slot 0 queries state 1 and slot 1 queries state 2. A null result fails the Integer unboxing
	 * with a NullPointerException, which the catch turns into false.
	 */
	@Override
	public boolean isSimStateReady(int simIndex) {
		boolean ret = false;
		Object simTelephonyManager = this.getSimTelephonyManager(simIndex);
		if (simTelephonyManager != null) {
			try {
				int state = (Integer) SimUtils.invokeMethod(simTelephonyManager,
						"getDualSimState", new Class[] { int.class },
						new Object[] { simIndex + 1 });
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
				: Uri.parse("content://icc/adn/gsm/"));
	}

	/**
	 * Falls back to NETWORK_TYPE_UNKNOWN when the manager is missing or the reflective call
	 * throws.
	 */
	@Override
	public int getSimNetworkType(int simIndex) {
		int ret = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		Object simTelephonyManager = this.getSimTelephonyManager(simIndex);
		if (simTelephonyManager != null) {
			try {
				ret = (Integer) SimUtils.invokeMethod(simTelephonyManager,
						"getDualNetworkType", new Class[] { int.class },
						new Object[] { simIndex + 1 });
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
						"getDualCallState", new Class[] { int.class },
						new Object[] { simIndex + 1 });
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}

		return ret;
	}

	/**
	 * This getter and the two after it return null on any failure; getSimImsi also feeds
	 * BaseSim.getAvailableSimIndexList().
	 */
	@Override
	public String getSimImei(int simIndex) {
		String ret = null;
		Object simTelephonyManager = this.getSimTelephonyManager(simIndex);
		if (simTelephonyManager != null) {
			try {
				ret = (String) SimUtils.invokeMethod(simTelephonyManager,
						"getDualDeviceId", new Class[] { int.class },
						new Object[] { simIndex + 1 });
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}

		return ret;
	}

	@Override
	public String getSimImsi(int simIndex) {
		String ret = null;
		Object simTelephonyManager = this.getSimTelephonyManager(simIndex);
		if (simTelephonyManager != null) {
			try {
				ret = (String) SimUtils.invokeMethod(simTelephonyManager,
						"getDualSubscriberId", new Class[] { int.class },
						new Object[] { simIndex + 1 });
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
						"getDualLine1Number", new Class[] { int.class },
						new Object[] { simIndex + 1 });
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}

		return ret;
	}

	/**
	 * Unlike BaseSim, no argument checks run here and all part lists go through one reflective
	 * call with the slot as simIndex + 1; an invalid argument shows up only as a thrown call,
	 * logged and returned as 1.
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
						"sendDualMultipartTextMessage",
						new Class[] { String.class, String.class, List.class,
								List.class, List.class, int.class },
						new Object[] { destinationAddress, scAddress, parts,
								sentIntents, deliveryIntents, simIndex + 1 });
				ret = 0;
			} catch (Exception e) {
				QRomLog.w(TAG, e.toString());
				ret = 1;
			}
		}

		return ret;
	}

	/**
	 * Returns true as soon as startActivity does not throw, which says nothing about whether the
	 * call connects.
	 */
	@Override
	public boolean directCall(int simIndex, String number) {
		boolean ret = true;

		Intent localIntent = new Intent("android.intent.action.CALL",
				Uri.fromParts("tel", number, null));
		// Slot 0 or below gets "nettype2" and slot 1 or above gets "nettype1".
		if (simIndex <= 0) {
			localIntent.putExtra("netmode", "nettype2");
		} else {
			localIntent.putExtra("netmode", "nettype1");
		}
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		try {
			mContext.startActivity(localIntent);
		} catch (Throwable t) {
			QRomLog.w(TAG, t.toString());
			ret = false;
		}

		return ret;
	}

}
