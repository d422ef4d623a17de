/*
 * Adapts the BaseSim dual-SIM contract to a device that exposes both slots through one "phone"
 * TelephonyManager and one "isms" service. A slot is selected by passing a card id or network
 * number to extended methods such as getIccState, getDeviceIdExt and sendTextExt, which are called
 * by reflection. init sets the card ids and the call-log and SMS column values, switching them for
 * a list of model strings. GetCardIdByIndex and the mCallNetwork values then translate a 0-based
 * slot index into those ids. detect accepts the device only when base detection succeeds and the
 * two slots report different non-empty IMEIs.
 */
package com.tencent.tms.qlauncher.sim.models;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.tencent.tms.internal.telephony.ISms;
import com.tencent.tms.internal.telephony.ITelephony;
import com.tencent.tms.qlauncher.sim.ISimInterface;
import com.tencent.tms.qlauncher.sim.SimUtils;

import java.util.ArrayList;
import java.util.List;

import qrom.component.log.QRomLog;

public class HTCSim extends BaseSim{

	private static final String TAG = "HTCSim";
	
	private ITelephony mSimITelephony = null;
	private TelephonyManager mSimTelephonyManager = null;
	private ISms mSimSmsManager = null;
	
	/**
	 * These are the card ids passed to the extended TelephonyManager methods for the first and
	 * second slot; init changes them to 2 and 1 on the listed models.
	 */
	private int mCardId1 = 1;
	private int mCardId2 = 5;
	
	public HTCSim(Context context) {
		super(context);
	}
	
	// 获取卡槽序号对应的CardId
	private int GetCardIdByIndex( int simIndex )
	{
		// Only index 0 maps to the first card; any other value, negative included, maps to the
		// second. For example, index 1 gives 5 by default and 1 on the listed models.
		return simIndex == 0 ? mCardId1 : mCardId2;  
	}
	
	@Override
	protected void init()
	{
		mCallLogExtraField = "phone_type"; // 通话记录
		mMsmExtraField = "sim_slot"; // 短信
		mMsmNetwork1 = "1";
		mCallNetwork1 = "1";
		mMsmNetwork2 = "5";
		mCallNetwork2 = "5";
		
		// 以下机型使用不同的卡槽参数
		String model = SimUtils.getModel();
		// Lowercasing makes this a case-insensitive substring test, so any model containing one of
		// these fragments takes the alternate values.
		model = model.toLowerCase();
		if( model.indexOf("t528d") > -1 || model.indexOf("t328d") > -1 || model.indexOf("z510d") > -1 || model.indexOf("802d") > -1 || model.indexOf("jeldd") > -1 || model.indexOf("x720d") > -1  )
		{
			// On these models the call values are reversed (first slot "2", second "1"). SMS slots
			// are told apart by the is_cdma_format column, with "1" for the first slot and "0" for
			// the second.
			mCallNetwork1 = "2";
			mCallNetwork2 = "1";
			mMsmExtraField = "is_cdma_format";
			mMsmNetwork1 = "1";
			mMsmNetwork2 = "0";
			
			mCardId1 = 2;
			mCardId2 = 1;
		}
	}
	 
	@Override
	public ISimInterface detect(boolean bDetail, boolean bDetectData ) throws Exception 
	{
		ISimInterface simInterface = super.detect(bDetail, bDetectData);
		if( simInterface != null )
		{
			String imei1 = this.getSimImei(0);
			String imei2 = this.getSimImei(1);
			// Two distinct, non-empty IMEIs are required. A device that returns the same id for
			// both card ids, or none, is rejected. On success this object is returned rather than
			// the base result.
			if( !TextUtils.isEmpty( imei1 ) && !TextUtils.isEmpty( imei2 ) && !imei1.equals(imei2))
				return this;
		}
		return null;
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
		// Every slot shares this one cached binder and simIndex is ignored; slot selection happens
		// through each call's card id or network argument.
		return mSimITelephony;
	}
	
	@Override
	public Object getSimSmsManager(int simIndex) {
		if (mSimSmsManager == null) {
			try {
				mSimSmsManager = ISms.Stub.asInterface(SimUtils
						.getBinderByServiceName("isms"));
			} catch (Throwable e) {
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
				Integer iccState = (Integer) SimUtils.invokeMethod(tm, "getIccState", new Class[]{int.class}, new Object[]{GetCardIdByIndex( simIndex )} );
				// A null result fails the unboxing comparison with a NullPointerException, which
				// the catch turns into false.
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
		// The provider path follows the slot's call value: "2" gives the RUIM phonebook, "5" the
		// sub-SIM one, and anything else the SIM one. By default slot 0 ("1") gets sim and slot 1
		// ("5") gets subsim. On the listed models slot 0 ("2") gets ruim and slot 1 ("1") gets
		// sim.
		String cardType = simIndex == 0 ? mCallNetwork1 : mCallNetwork2;
		return cardType.equals("2") ? Uri.parse("content://icc/ruim/phonebook") :
			   cardType.equals("5") ? Uri.parse("content://icc/subsim/phonebook") :
				   Uri.parse("content://icc/sim/phonebook");
	}
	
	@Override
	public int getSimNetworkType( int simIndex )
	{
		TelephonyManager tm = getSimTelephonyManager( simIndex );
		if( tm != null )
		{
			try{
				return (Integer)SimUtils.invokeMethod(tm, "getNetworkTypeExt", new Class[]{int.class}, new Object[]{GetCardIdByIndex( simIndex )} );
			} catch( Exception e ) {
				QRomLog.e(TAG, e.toString());
			}
		}
		return 0;
	}
	
	@Override
	public int getSimCallState( int simIndex )
	{
		TelephonyManager tm = getSimTelephonyManager( simIndex );
		if( tm != null )
		{
			try{
				return (Integer)SimUtils.invokeMethod(tm, "getCallStateExt", new Class[]{int.class}, new Object[]{GetCardIdByIndex( simIndex )} );
			} catch( Exception e ) {
				QRomLog.e(TAG, e.toString());
			}
		}
		return 0;
	}
	
	@Override
	public String getSimImei( int simIndex )
	{
		TelephonyManager tm = getSimTelephonyManager( simIndex );
		if( tm != null )
		{
			try{
				return (String)SimUtils.invokeMethod(tm, "getDeviceIdExt", new Class[]{int.class}, new Object[]{GetCardIdByIndex( simIndex )} );
			} catch( Exception localException ) {
				localException.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public String getSimImsi(int simIndex )
	{
		TelephonyManager tm = getSimTelephonyManager( simIndex );
		if( tm != null )
		{
			try{
				return (String)SimUtils.invokeMethod(tm, "getSubscriberIdExt", new Class[]{int.class}, new Object[]{GetCardIdByIndex( simIndex )} );
			} catch( Exception localException ) {
				localException.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public String getSimPhoneNumber(int simIndex )
	{
		TelephonyManager tm = getSimTelephonyManager( simIndex );
		if( tm != null )
		{
			try{
				return  (String)SimUtils.invokeMethod(tm, "getLine1NumberExt", new Class[]{int.class}, new Object[]{GetCardIdByIndex( simIndex )} );
			} catch( Exception localException ) {
				localException.printStackTrace();
			}
		}
		return null;
	}
	
	@Override
	public int sendMultipartTextMessage( int simIndex, String destinationAddress, String scAddress,
	        ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
	        ArrayList<PendingIntent> deliveryIntents)
	{
		// The network argument is taken from the call values, with indexes of 0 or below selecting
		// the first slot; for example, slot 1 sends with network 5 on default models.
		String msgNetwork = simIndex <= 0 ? mCallNetwork1 : mCallNetwork2;
		
		Object sms = getSimSmsManager( simIndex );
		if( sms != null )
		{
			try{
				int network = Integer.parseInt( msgNetwork );
				// More than one part goes through sendMultipartTextExt with the whole lists. A
				// single part goes through sendTextExt with the first sent and delivery intents,
				// or null where a list is null or empty. An empty parts list throws on get(0) and
				// ends in the failure result 1.
				if (parts.size() > 1) {
					SimUtils.invokeMethod( sms, "sendMultipartTextExt", 
							new Class[] { String.class, String.class, List.class, List.class, List.class, Bundle.class, int.class }, 
							new Object[] {destinationAddress, scAddress, parts, sentIntents, deliveryIntents, null, network});
				} else {
					PendingIntent sentIntent = (sentIntents != null) && (sentIntents.size() > 0) ? sentIntents.get(0) : null;
					PendingIntent deliveryIntent = (deliveryIntents != null) && (deliveryIntents.size() > 0) ? deliveryIntents.get(0) : null;
					SimUtils.invokeMethod( sms, "sendTextExt", 
							new Class[] { String.class, String.class, String.class, PendingIntent.class, PendingIntent.class, Bundle.class, int.class }, 
							new Object[] {destinationAddress, scAddress, parts.get(0), sentIntent, deliveryIntent, null, network});
				}
		        // 0 means the reflective call returned without throwing; 1 below covers a missing
		        // SMS service or any exception.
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
		String cardType = simIndex <= 0 ? mCallNetwork1 : mCallNetwork2;
		// The extra is named after the call-log column (phone_type by default) and carries the
		// slot's call value as an int, for example 5 for slot 1 on default models.
		localIntent.putExtra(mCallLogExtraField, Integer.parseInt(cardType));  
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
