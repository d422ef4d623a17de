package com.tencent.tms.qlauncher.sim;

import android.app.PendingIntent;
import android.net.Uri;

import java.util.ArrayList;

/**
 * One phone model's way to reach its SIM slots; slots are numbered from 0.
 */
public interface ISimInterface {

    /** This model if the device answers as it expects, else null. */
    ISimInterface detect(boolean detectDetail, boolean isDetectData) throws Exception;

    Object getSimITelephony(int simIndex);

    Object getSimSmsManager(int simIndex);

    Object getSimTelephonyManager(int simIndex);

    Uri getSimContactUri(int simIndex);

    int getSimNetworkType(int simIndex);

    int getSimCallState(int simIndex);

    boolean isSimStateReady(int simIndex);

    String getSimImei(int simIndex);

    String getSimImsi(int simIndex);

    String getSimPhoneNumber(int simIndex);

    /** 0 when sent, 1 when not. */
    int sendMultipartTextMessage(int simIndex, String destinationAddress, String scAddress,
            ArrayList<String> parts, ArrayList<PendingIntent> sentIntents,
            ArrayList<PendingIntent> deliveryIntents);

    /** Calls the number from this slot; false if the call could not be started. */
    boolean directCall(int simIndex, String phoneNumber);

    int getSimSlotNum();

    ArrayList<Integer> getAvailableSimIndexList();

    int getAvailableSimCount();
}
