/*
 * Declares the two send calls and a Binder stub. asInterface returns the in-process object when
 * the binder holds one of this type, and a Proxy otherwise. The Proxy does no parceling itself. On
 * every call it loads the platform's ISms$Stub by name, asks it for an interface over the same
 * binder, and invokes the named method on that interface reflectively through SimUtils.
 */
package com.tencent.tms.internal.telephony;

import android.app.PendingIntent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tms.qlauncher.sim.SimUtils;

import java.util.List;

/**
 * The SMS service ("isms", and a vendor's second one) as the SIM models call it. A remote binder
 * is reached through the platform's own interface of this name; a call the platform's interface
 * lacks throws RemoteException.
 */
public interface ISms extends IInterface {

    void sendText(String destAddr, String scAddr, String text, PendingIntent sentIntent,
            PendingIntent deliveryIntent) throws RemoteException;

    void sendMultipartText(String destAddr, String scAddr, List<String> parts,
            List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents) throws RemoteException;

    abstract class Stub extends Binder implements ISms {
        /**
         * This name serves both as the queryLocalInterface key and, with "$Stub" appended, as the
         * name of the platform class the Proxy loads.
         */
        public static final String DESCRIPTOR = "com.android.internal.telephony.ISms";

        /** null for a null binder. */
        public static ISms asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder in this process may answer with an object of the platform's own type, which
            // is not this ISms. That object fails the instanceof check and is wrapped in a Proxy
            // too.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ISms) {
                return (ISms) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder.
            return this;
        }

        private static class Proxy implements ISms {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void sendText(String destAddr, String scAddr, String text, PendingIntent sentIntent,
                    PendingIntent deliveryIntent) throws RemoteException {
                // These types must match the platform method's declared parameters exactly,
                // because findMethod matches with getDeclaredMethod. A signature that differs
                // fails as NoSuchMethodException, wrapped in a RemoteException.
                call("sendText", new Class[] { String.class, String.class, String.class, PendingIntent.class, PendingIntent.class },
                        new Object[] { destAddr, scAddr, text, sentIntent, deliveryIntent });
            }

            @Override
            public void sendMultipartText(String destAddr, String scAddr, List<String> parts,
                    List<PendingIntent> sentIntents, List<PendingIntent> deliveryIntents) throws RemoteException {
                // List.class rather than ArrayList, because the lookup matches declared parameter
                // types and does not accept subtypes.
                call("sendMultipartText", new Class[] { String.class, String.class, List.class, List.class, List.class },
                        new Object[] { destAddr, scAddr, parts, sentIntents, deliveryIntents });
            }

            private Object call(String method, Class[] types, Object[] args) throws RemoteException {
                try {
                    // Nothing is cached: the class lookup and asInterface run again on each call.
                    Object service = SimUtils.invokeStaticMethod(DESCRIPTOR + "$Stub", "asInterface",
                            new Class[] { IBinder.class }, new Object[] { mRemote });
                    return SimUtils.invokeMethod(service, method, types, args);
                } catch (Exception e) {
                    // Reflection wraps an exception thrown by the remote method in
                    // InvocationTargetException, so getCause shows the real one. A lookup failure
                    // has no cause, so the exception itself is shown.
                    throw new RemoteException(DESCRIPTOR + "." + method + ": " + (e.getCause() != null ? e.getCause() : e));
                }
            }
        }
    }
}
