/*
 * Gives a default two-slot implementation of ISimInterface built on the platform telephony and SMS
 * services. Subclasses adapt it by setting detection fields in init() and overriding the per-slot
 * accessors. detect() accepts a model only when both slots yield handles and, if asked, the SMS
 * and call-log providers pass column checks driven by those fields. Here most accessors ignore
 * simIndex and read one shared service.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.internal.telephony.ITelephony;
import com.tencent.tms.qlauncher.sim.DetectorUtils;
import com.tencent.tms.qlauncher.sim.ISimInterface;
import com.tencent.tms.qlauncher.sim.SimUtils;

import java.util.ArrayList;

import qrom.component.log.QRomLog;

public abstract class BaseSim implements ISimInterface {
	private static final String TAG = "BaseSim";

	/**
	 * Column name plus the two values that tell the slots apart in call-log rows; the Msm trio
	 * does the same for SMS rows. If any member of a trio is null after init(), that detection
	 * step is skipped and counts as passed.
	 */
	protected String mCallLogExtraField;
	protected String mMsmExtraField;
	protected String mCallNetwork1;
	protected String mMsmNetwork1;
	protected String mCallNetwork2;
	protected String mMsmNetwork2;

	protected Context mContext;

	/**
	 * Runs inside the base constructor, before the subclass's own field initializers, so a value
	 * stored here in a subclass field that has an initializer is overwritten once the constructor
	 * returns.
	 */
	protected abstract void init();
	
	public BaseSim(Context context) {
		mContext = context;
		init();
	}
	
	/**
	 * Returns this on success and null on any failed check; with isDetectData false only the
	 * handles are checked. detectCallLog is not reached when detectSms fails, and the no-data
	 * exception propagates to the caller.
	 */
	@Override
	public ISimInterface detect(boolean detectDetail, boolean isDetectData)
			throws Exception {
		if (getSimITelephony(0) == null || getSimITelephony(1) == null
				|| getSimSmsManager(0) == null || getSimSmsManager(1) == null) {
			return null;
		}

		if (isDetectData && (!detectSms(detectDetail) || !detectCallLog(detectDetail))) {
			return null;
		}

		return this;
	}

	/**
	 * Ignores simIndex, so both slots share one proxy from the telephony binder; a failed lookup
	 * is logged and yields null, which makes detect() return null.
	 */
	@Override
	public Object getSimITelephony(int simIndex) {
		ITelephony simITelephony = null;
		try {
			simITelephony = ITelephony.Stub.asInterface(SimUtils
					.getBinderByServiceName(Context.TELEPHONY_SERVICE));
		} catch (Throwable th) {
			QRomLog.e(TAG, th.toString());
		}

		return simITelephony;
	}

	/**
	 * Same as getSimITelephony but for the "isms" service.
	 */
	@Override
	public Object getSimSmsManager(int simIndex) {
		ISms iSms = null;
		try {
			iSms = ISms.Stub.asInterface(SimUtils
					.getBinderByServiceName("isms"));
		} catch (Throwable th) {
			QRomLog.e(TAG, th.toString());
		}

		return iSms;
	}

	@Override
	public Object getSimTelephonyManager(int simIndex) {
		return mContext.getSystemService(Context.TELEPHONY_SERVICE);
	}

	@Override
	public Uri getSimContactUri(int simIndex) {
		return SimUtils.Contact.CONTENT_URI;
	}

	/**
	 * Stays NETWORK_TYPE_UNKNOWN when no proxy is found or the remote call throws.
	 */
	@Override
	public int getSimNetworkType(int simIndex) {
		int networkType = TelephonyManager.NETWORK_TYPE_UNKNOWN;
		try {
			ITelephony iTelephony = ITelephony.Stub.asInterface(SimUtils
					.getBinderByServiceName(Context.TELEPHONY_SERVICE));
			if (null != iTelephony) {
				networkType = iTelephony.getNetworkType();
			}
		} catch (Throwable th) {
			QRomLog.e(TAG, th.toString());
		}
		return networkType;
	}

	@Override
	public int getSimCallState(int simIndex) {
		// Reports CALL_STATE_IDLE when the service is missing or the call throws, so a failure
		// looks like no call in progress.
		int callState = TelephonyManager.CALL_STATE_IDLE;
		try {
			ITelephony iTelephony = ITelephony.Stub.asInterface(SimUtils
					.getBinderByServiceName(Context.TELEPHONY_SERVICE));
			if (null != iTelephony) {
				callState = iTelephony.getCallState();
			}
		} catch (Throwable th) {
			QRomLog.e(TAG, th.toString());
		}

		return callState;
	}

	@Override
	public boolean isSimStateReady(int simIndex) {
        return SimUtils.isSimStateReady(mContext);
	}

	@Override
	public String getSimImei(int simIndex) {
		return SimUtils.getImei(mContext);
	}

	/**
	 * Slot 0 or a negative index uses the public no-argument getSubscriberId(); higher slots call
	 * an int overload by reflection, and where the manager has none the exception is logged and
	 * null is returned.
	 */
	@Override
	public String getSimImsi(int simIndex) {
		String imsi = null;
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);

		if (simIndex <= 0) {
			imsi = tm.getSubscriberId();
		} else {
			try {
				imsi = ((String) SimUtils.invokeMethod(tm, "getSubscriberId",
						new Class[] { int.class }, new Object[] { simIndex }));
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}

		return imsi;
	}

	@Override
	public String getSimPhoneNumber(int simIndex) {
		return SimUtils.getPhoneNumber(mContext);
	}

	/**
	 * Returns 0 on success and 1 on failure. The handle check runs before the argument checks, so
	 * with no ISms available even an empty address returns 1 instead of throwing.
	 */
	@Override
	public int sendMultipartTextMessage(int simIndex,
			String destinationAddress, String scAddress,
			ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
			ArrayList<PendingIntent> deliveryIntents) {
		// 0 means sent, 1 means failed
		int ret = 1;
		Object smsManager = getSimSmsManager(simIndex);
		if (smsManager == null || !(smsManager instanceof ISms)) {
			return ret;
		}

		// check destinationAddress
		if (TextUtils.isEmpty((destinationAddress))) {
			throw new IllegalArgumentException("Invalid destinationAddress");
		}
		// check message body
		if (parts == null || parts.size() < 1) {
			throw new IllegalArgumentException("Invalid message body");
		}

		ISms iSms = (ISms) smsManager;
		try {
			// One part goes through sendText with only the first entry of each intent list; e.g.
			// one part with three sent intents uses sentIntents.get(0) only.
			if (parts.size() > 1) {
				iSms.sendMultipartText(destinationAddress, scAddress, parts,
						sentIntents, deliveryIntents);
			} else {
				PendingIntent sentIntent = null;
				if (sentIntents != null && sentIntents.size() > 0) {
					sentIntent = sentIntents.get(0);
				}
				PendingIntent deliveryIntent = null;
				if (deliveryIntents != null && deliveryIntents.size() > 0) {
					deliveryIntent = deliveryIntents.get(0);
				}
				iSms.sendText(destinationAddress, scAddress, parts.get(0),
						sentIntent, deliveryIntent);
			}
			ret = 0;
		} catch (Exception e) {
			QRomLog.w(TAG, e.toString());
			ret = 1;
		}

		return ret;
	}

	/**
	 * DetectorUtils codes: -1 throws, 1 fails detection, any other value passes.
	 */
	protected boolean detectSms(boolean detectDetail) throws Exception {
		if (mMsmExtraField == null || mMsmNetwork2 == null
				|| mMsmNetwork1 == null) {
			return true;
		}

		int result;
		if (detectDetail) {
			result = DetectorUtils.detectField(mContext,
					SimUtils.Sms.CONTENT_URI, mMsmExtraField, mMsmNetwork2,
					mMsmNetwork1);
		} else {
			result = DetectorUtils.hasField(mContext, SimUtils.Sms.CONTENT_URI,
					mMsmExtraField);
		}

		// -1: no data to detect with
		if (-1 == result) {
			throw new Exception("detectSms: " + "RESULT_NO_DATA");
		}

		return 1 != result;
	}

	/**
	 * Same rules as detectSms, applied to the call-log provider with the call trio.
	 */
	protected boolean detectCallLog(boolean detectDetail) throws Exception {
		if (mCallLogExtraField == null || mCallNetwork1 == null
				|| mCallNetwork2 == null) {
			return true;
		}

		int result;
		if (detectDetail) {
			result = DetectorUtils.detectField(mContext,
					CallLog.Calls.CONTENT_URI, mCallLogExtraField,
					mCallNetwork1, mCallNetwork2);
		} else {
			result = DetectorUtils.hasField(mContext,
					CallLog.Calls.CONTENT_URI, mCallLogExtraField);
		}

		// -1: no data to detect with
		if (-1 == result) {
			throw new Exception("detectCallLog: " + "RESULT_NO_DATA");
		}

		return 1 != result;
	}

	@Override
	public int getSimSlotNum() {
		return 2;
	}

	/**
	 * A slot counts when it is ready or its IMSI is valid, so slot 1 not ready but with a valid
	 * IMSI is still listed. Indices come out ascending, each once.
	 */
	@Override
	public ArrayList<Integer> getAvailableSimIndexList() {
		ArrayList<Integer> ret = new ArrayList<Integer> ();

		final int simNum = getSimSlotNum();
		for (int i = 0; i < simNum; ++i) {
			if (isSimStateReady(i) || SimUtils.isValidImsi(getSimImsi(i))) {
				ret.add(i);
			}
		}

		return ret;
	}

    @Override
    public int getAvailableSimCount() {
        ArrayList<Integer> simIndexList = getAvailableSimIndexList();
        return (simIndexList != null ? simIndexList.size() : 0);
    }

}
