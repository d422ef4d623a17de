/*
 * Adapts the BaseSim dual-SIM contract to a device that takes the 0-based slot index directly. The
 * index is passed as an int argument to TelephonyManager and SmsManager methods called by
 * reflection, as the sub parameter of the contact URI, and as the Subscription extra of a call
 * intent. Telephony and SMS use single platform instances, cached on first use. detect recognises
 * the device by the absence of MSimTelephonyManager and, when data detection is requested, by
 * checks on the expected SMS and call-log columns.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.tencent.tms.internal.telephony.ITelephony;
import com.tencent.tms.qlauncher.sim.DetectorUtils;
import com.tencent.tms.qlauncher.sim.ISimInterface;
import com.tencent.tms.qlauncher.sim.SimUtils;

import java.util.ArrayList;
import java.util.List;

import qrom.component.log.QRomLog;

public class HisenseSim extends BaseSim{

	private static final String TAG = "HisenseSim";
	
	private ITelephony mSimITelephony = null;
	private TelephonyManager mSimTelephonyManager = null;
	private SmsManager mSimSmsManager = null;
	
	public HisenseSim(Context context) {
		super(context);
	}
	 
	@Override
	protected void init()
	{
		mCallLogExtraField = "subtype"; // 通话记录
		mMsmExtraField = "sub_id"; // 短信
		// Slot values here are 0-based, matching the index passed to the reflective calls.
		mMsmNetwork1 = "0";
		mCallNetwork1 = "0";
		mMsmNetwork2 = "1";
		mCallNetwork2 = "1";
	}
	
	@Override
	public ISimInterface detect(boolean bDetail, boolean bDetectData ) throws Exception 
	{
		boolean bResult = false;
		try{
			// bResult becomes true only when this class cannot be loaded; if it loads, detect
			// returns null.
			Class.forName("android.telephony.MSimTelephonyManager");
		}catch( Exception e ) {
			bResult = true;   
		}
		
		if( bResult && bDetectData )
		{
			// Each column check runs only if the previous step passed and bDetectData is set. Both
			// require DetectorUtils.hasField to return 0, first for the SMS column named by
			// mMsmExtraField, then for the call-log column named by mCallLogExtraField.
			bResult = DetectorUtils.hasField(mContext, SimUtils.Sms.CONTENT_URI, mMsmExtraField) == 0;
		}
		
		if( bResult && bDetectData )
		{
			bResult = DetectorUtils.hasField(mContext, CallLog.Calls.CONTENT_URI, mCallLogExtraField) == 0;
		}
			
		if( !bResult )
			return null;      
		return this;
	}

	@Override
	public ITelephony getSimITelephony(int simIndex) {
		if (mSimITelephony == null) {
			try {
				mSimITelephony = ITelephony.Stub.asInterface(SimUtils
						.getBinderByServiceName("phone"));
			} catch (Throwable e) {
				QRomLog.e(TAG, e.toString());
			}
		}
		return mSimITelephony;
	}
	
	@Override
	public SmsManager getSimSmsManager(int simIndex) {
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
	public TelephonyManager getSimTelephonyManager( int simIndex )
	{
		if( mSimTelephonyManager == null )
		{
			try {
				mSimTelephonyManager = (TelephonyManager)mContext.getSystemService("phone");
			} catch (Exception e) {
				QRomLog.e(TAG, e.toString());
			}
		}
		return mSimTelephonyManager;
	}
	
	@Override
	public boolean isSimStateReady( int simIndex )
	{
		TelephonyManager tm = getSimTelephonyManager( simIndex );
		if( tm != null )
		{
			try{
				Integer iccState = (Integer) SimUtils.invokeMethod(tm, "getSimState", new Class[]{int.class}, new Object[]{simIndex} );
				return iccState == TelephonyManager.SIM_STATE_READY;
			} catch( Exception localException ) {
				localException.printStackTrace();
			}
		}
		return false;
	}
	
	@Override
	public Uri getSimContactUri( int simIndex )
	{
		boolean isUsimCard = false;
		TelephonyManager tm = getSimTelephonyManager( simIndex );
		if( tm != null )
		{
			try{
				isUsimCard = (Boolean)SimUtils.invokeMethod(tm, "isUsimCard", new Class[]{int.class}, new Object[]{simIndex} );
			} catch( Exception e ) {
				QRomLog.w(TAG, e.toString());
			}
		}
		StringBuilder contactUri = new StringBuilder("content://icc/");
		if (isUsimCard )
			contactUri.append("adn_usim?sub=");
		else
			contactUri.append("adn_sim?sub=");
		contactUri.append(simIndex);
		return Uri.parse(contactUri.toString());
	}
	
	@Override
	public int sendMultipartTextMessage( int simIndex, String destinationAddress, String scAddress,
	        ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
	        ArrayList<PendingIntent> deliveryIntents)
	{
		SmsManager sms = getSimSmsManager( simIndex );
		if( sms != null )
		{
			try{
				// The platform SmsManager is called through an overload with a trailing int slot
				// argument. The method returns 0 when that call does not throw, and 1 when it
				// throws or no SmsManager is available.
				SimUtils.invokeMethod(sms, "sendMultipartTextMessage",
						new Class[] { String.class, String.class, List.class,
						List.class, List.class, int.class }, new Object[] {
								destinationAddress, scAddress, parts,
								sentIntents, deliveryIntents, simIndex });
		        return 0;
			}catch( Exception e ) {
				QRomLog.w( TAG, e.toString() );
			}
		}
		return 1;
	}
	
	@Override
	public boolean directCall( int simIndex, String phoneNumber)
	{
		Intent localIntent = new Intent("android.intent.action.CALL", Uri.fromParts("tel", phoneNumber, null));
		// The slot index goes directly into the Subscription extra; the method returns false only
		// if startActivity throws.
		localIntent.putExtra("Subscription", simIndex);
		localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			mContext.startActivity(localIntent);
			return true;
		}catch( Throwable e ){
			QRomLog.w( TAG, e.toString() );
		}
		return false;
	}
}
