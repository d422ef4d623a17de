/*
 * Adapts the BaseSim dual-SIM contract to a device whose second slot is reached through separately
 * named services: "phone"/"phone2" for telephony, "isms"/"isms2" for SMS, and the icc/icc2 contact
 * providers. Each getter fills a two-element cache on first use. Every per-slot query then calls a
 * same-named TelephonyManager method through SimUtils.invokeMethod, passing the slot index as its
 * int argument. Failures are logged and turned into a neutral default, so callers get null, false,
 * 0 or idle instead of an exception.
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

public class CoolPadSimW extends BaseSim{

	private static final String TAG = "CoolPadSimW";
	
	private ITelephony[] mSimITelephony = null;
	private ISms[] mSimSmsManager = null;
	private Object[] mSimTelephonyManager = null;
	
	public CoolPadSimW(Context context) {
		super(context);
	}
	 
	@Override
	protected void init()
	{
		// The slot values are 1-based: the first SIM is "1" and the second is "2", in both the
		// call-log and the SMS extra columns.
		mCallLogExtraField = "sim_id"; // 通话记录
		mMsmExtraField = "slot"; // 短信
		mMsmNetwork1 = "1";
		mCallNetwork1 = "1";
		mMsmNetwork2 = "2";
		mCallNetwork2 = "2";
	}

	@Override
	public ITelephony getSimITelephony(int simIndex) {
		// The cache is built only once. If a lookup throws, the array keeps whatever entries were
		// filled before the failure, leaves the rest null, and is not rebuilt on later calls.
		if (mSimITelephony == null) {
			try {
				mSimITelephony = new ITelephony[2];
				mSimITelephony[0] = ITelephony.Stub.asInterface(SimUtils
						.getBinderByServiceName("phone"));
				mSimITelephony[1] = ITelephony.Stub.asInterface(SimUtils
						.getBinderByServiceName("phone2"));
			} catch (Throwable e) {
				QRomLog.e(TAG, e.toString());
			}
		}
		// simIndex must be 0 or 1, because the array always has two slots; any other value throws
		// ArrayIndexOutOfBoundsException.
		return mSimITelephony != null ? mSimITelephony[simIndex] : null;
	}
	 
	@Override
	public ISms getSimSmsManager(int simIndex) {
		if (mSimSmsManager == null) {
			try {
				mSimSmsManager = new ISms[2];
				mSimSmsManager[0] = ISms.Stub.asInterface(SimUtils
						.getBinderByServiceName("isms"));
				mSimSmsManager[1] = ISms.Stub.asInterface(SimUtils
						.getBinderByServiceName("isms2"));
			} catch (Throwable e) {
				QRomLog.e(TAG, e.toString());
			}
		}
		return mSimSmsManager != null ? mSimSmsManager[simIndex] : null;
	}
	
	@Override
	public Object getSimTelephonyManager( int simIndex )
	{
		if( mSimTelephonyManager == null )
		{
			// The array exists before the lookups, so if getSystemService throws, the unfilled
			// slot stays null and the methods below fall back to their defaults.
			mSimTelephonyManager = new TelephonyManager[2];
			try {
				mSimTelephonyManager[0] =  mContext.getSystemService("phone");
				mSimTelephonyManager[1] =  mContext.getSystemService("phone2");
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}
		return mSimTelephonyManager[simIndex];
	}
	
	@Override
	public boolean isSimStateReady( int simIndex )
	{
		Object tm = getSimTelephonyManager( simIndex );
		if( tm != null )
		{
			try{
				// The slot index itself is the int argument. A null result fails the unboxing
				// comparison and, like a missing method, ends in the catch, giving false.
				Integer sim_state = (Integer)SimUtils.invokeMethod( tm , "getSimState", new Class[]{int.class}, new Object[]{simIndex} );
				return sim_state == TelephonyManager.SIM_STATE_READY;
			} catch( Exception e ) {
				QRomLog.e(TAG, e.toString());
			}
		}
		return false;
	}
	
	@Override
	public Uri getSimContactUri( int simIndex )
	{
		// Zero and negative indexes map to the first SIM's phonebook; every positive index maps to
		// the second.
		if( simIndex <= 0 )
			return Uri.parse("content://icc/adn");
		else
			return Uri.parse("content://icc2/adn");
	}
	
	@Override
	public int getSimNetworkType( int simIndex )
	{
		Object tm = getSimTelephonyManager( simIndex );
		if( tm != null )
		{
			try{
				return (Integer) SimUtils.invokeMethod(tm, "getNetworkType", new Class[]{int.class }, new Object[]{simIndex} );
			} catch( Exception e ) {
				QRomLog.e(TAG, e.toString());
			}
		}
		return 0;
	}
	
	@Override
	public int getSimCallState( int simIndex )
	{
		Object tm = getSimTelephonyManager( simIndex );
		if( tm != null )
		{
			try{
				return (Integer) SimUtils.invokeMethod(tm, "getCallState", new Class[]{int.class }, new Object[]{simIndex} );
			} catch( Exception e ) {
				QRomLog.e(TAG, e.toString());
			}
		}
		return TelephonyManager.CALL_STATE_IDLE;
	}
	
	@Override
	public String getSimImei( int simIndex )
	{
		Object tm = getSimTelephonyManager( simIndex );
		if( tm != null )
		{
			try{
				return (String) SimUtils.invokeMethod(tm, "getDeviceId", new Class[]{int.class }, new Object[]{simIndex} );
			} catch( Exception e ) {
				QRomLog.e(TAG, e.toString());
			}
		}
		return null;
	}
	
	@Override
	public String getSimImsi(int simIndex )
	{
		Object tm = getSimTelephonyManager( simIndex );
		if( tm != null )
		{
			try{
				return (String) SimUtils.invokeMethod( tm , "getSubscriberId", new Class[]{int.class }, new Object[]{simIndex} );
			} catch( Exception e ) {
				QRomLog.e(TAG, e.toString());
			}
		}
		return null;
	}
	
	@Override
	public String getSimPhoneNumber(int simIndex )
	{
		Object tm = getSimTelephonyManager( simIndex );
		if( tm != null )
		{
			try{
				return (String) SimUtils.invokeMethod( tm, "getLine1Number", new Class[]{int.class }, new Object[]{simIndex} );
			} catch( Exception e ) {
				QRomLog.e(TAG, e.toString());
			}
		}
		return null;
	}
	
	@Override
	public boolean directCall( int simIndex, String phoneNumber) 
	{   
		Intent localIntent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", phoneNumber, null));
		// The slot is chosen by a boolean extra: false for index 0 or below, true otherwise.
		if( simIndex <= 0 )
			localIntent.putExtra("android.phone.extra.slot2", false);  
		else
			localIntent.putExtra("android.phone.extra.slot2", true);  
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
	   
		// Returns false only when startActivity throws, for example when no activity handles the
		// call intent.
		boolean bResult = true;
		try {
			this.mContext.startActivity(localIntent);
		}catch( Throwable e ) {
			bResult = false;
			QRomLog.w( TAG, e.toString() );
		}
		return bResult;
	}
}
