/*
 * Wraps TelephonyManager, SmsManager and dialer calls so that a failure becomes a log line and a
 * default value instead of an exception. It also holds the reflection helpers that reach hidden
 * platform classes and vendor methods by name, whether the target is public or not.
 */
package com.tencent.tms.qlauncher.sim;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import qrom.component.log.QRomLog;

/**
 * The single-SIM calls of the platform, and the reflection the dual-SIM models reach vendor
 * methods with.
 */
public class SimUtils {
    private static final String TAG = "SimUtils";

    /** The SIM card's phone book. */
    public static class Contact {
        public static final Uri CONTENT_URI = Uri.parse("content://icc/adn");
    }

    /** All text messages. */
    public static class Sms {
        public static final Uri CONTENT_URI = Uri.parse("content://sms");
    }

    public static String getManufacturer() {
        // Missing Build values become "" so callers can compare them without null checks.
        return Build.MANUFACTURER == null ? "" : Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL == null ? "" : Build.MODEL;
    }

    public static String getHardware() {
        return Build.HARDWARE == null ? "" : Build.HARDWARE;
    }

    public static boolean isSDKVersionMore2_2() {
        // Strictly greater than FROYO (API 8), so this is true from API 9.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.FROYO;
    }

    public static boolean isSDKVersionMoreOrEqual4_0() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }

    public static boolean isSDKVersionMoreOrEqual4_1() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN;
    }

    private static TelephonyManager telephony(Context context) {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static boolean isSimStateReady(Context context) {
        TelephonyManager tm = telephony(context);
        // A missing manager counts as not ready.
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static int getNetworkType(Context context) {
        try {
            // Any failure, such as a null manager or a denied permission, is logged and reported
            // as NETWORK_TYPE_UNKNOWN.
            return telephony(context).getNetworkType();
        } catch (Exception e) {
            QRomLog.e(TAG, e.toString());
            return TelephonyManager.NETWORK_TYPE_UNKNOWN;
        }
    }

    public static int getCallState(Context context) {
        try {
            return telephony(context).getCallState();
        } catch (Exception e) {
            QRomLog.e(TAG, e.toString());
            // A failure reads as idle, which looks the same as a real idle state.
            return TelephonyManager.CALL_STATE_IDLE;
        }
    }

    public static String getImei(Context context) {
        try {
            return telephony(context).getDeviceId();
        } catch (Exception e) {
            QRomLog.e(TAG, e.toString());
            return null;
        }
    }

    public static String getPhoneNumber(Context context) {
        try {
            return telephony(context).getLine1Number();
        } catch (Exception e) {
            QRomLog.e(TAG, e.toString());
            return null;
        }
    }

    /** An IMSI is 6 to 15 digits. */
    public static boolean isValidImsi(String imsi) {
        // matches needs the whole string to be digits: "460001234567890" (15 digits) passes, while
        // a 17-digit string or "46000a" fails. The isEmpty check keeps null away from matches.
        return !TextUtils.isEmpty(imsi) && imsi.matches("[0-9]{6,15}");
    }

    /** 0 when sent, 1 when not. */
    public static int sendTextMessage(String destinationAddress, String scAddress, String text,
            PendingIntent sentIntent, PendingIntent deliveryIntent) {
        try {
            SmsManager.getDefault().sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            // 0 only means SmsManager accepted the message without throwing. Whether it was
            // delivered comes back through the intents.
            return 0;
        } catch (Exception e) {
            QRomLog.w(TAG, e.toString());
            return 1;
        }
    }

    /** 0 when sent, 1 when not. */
    public static int sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> texts,
            ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
        try {
            SmsManager.getDefault().sendMultipartTextMessage(destinationAddress, scAddress, texts, sentIntents, deliveryIntents);
            return 0;
        } catch (Exception e) {
            QRomLog.w(TAG, e.toString());
            return 1;
        }
    }

    /** Starts a call to the number; false if no screen takes it. */
    public static boolean directCall(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", number, null));
        // NEW_TASK is needed when context is not an Activity; without it startActivity throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            QRomLog.w(TAG, e.toString());
            return false;
        }
    }

    /** The system service's binder registered under this name (ServiceManager), or null. */
    public static IBinder getBinderByServiceName(String serviceName) throws Exception {
        // ServiceManager is a hidden platform class, so it is reached by reflection. Any
        // reflection failure propagates to the caller.
        return (IBinder) invokeStaticMethod("android.os.ServiceManager", "getService",
                new Class[] { String.class }, new Object[] { serviceName });
    }

    /** Calls a method of target's class or of a superclass, public or not. */
    public static Object invokeMethod(Object target, String methodName, Class[] types, Object[] args) throws Exception {
        // A null target throws NullPointerException. An exception thrown by the invoked method
        // reaches the caller wrapped in InvocationTargetException.
        return findMethod(target.getClass(), methodName, types).invoke(target, args);
    }

    public static Object invokeStaticMethod(String className, String methodName, Class[] types, Object[] args)
            throws Exception {
        // invoke with a null receiver only works for a static method; an instance method found
        // here throws NullPointerException.
        return findMethod(Class.forName(className), methodName, types).invoke(null, args);
    }

    /** A static field's value. */
    public static Object getStaticProperty(String className, String fieldName) throws Exception {
        // getDeclaredField looks only in the named class itself, not in its superclasses as
        // findMethod does.
        Field field = Class.forName(className).getDeclaredField(fieldName);
        field.setAccessible(true);
        return field.get(null);
    }

    private static Method findMethod(Class<?> c, String methodName, Class[] types) throws NoSuchMethodException {
        // null types mean a method with no parameters.
        Class[] parameterTypes = types == null ? new Class[0] : types;
        // Walks from the class up to Object and returns the first exact match, so a subclass
        // declaration hides the superclass one. Parameter types must match exactly, with no
        // subtypes or widening.
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            try {
                Method method = k.getDeclaredMethod(methodName, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            }
        }
        // The message names the starting class, not the class where the search ended.
        throw new NoSuchMethodException(c.getName() + "." + methodName);
    }
}
