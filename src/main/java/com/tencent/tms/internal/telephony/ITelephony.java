/*
 * Declares two phone-state queries and a Binder stub. asInterface gives the in-process object when
 * it is of this type, and a Proxy otherwise. The Proxy loads the platform's ITelephony$Stub on
 * each call, gets an interface over the same binder from it, and calls the named method on that
 * interface by reflection.
 */
package com.tencent.tms.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.tencent.tms.qlauncher.sim.SimUtils;

/**
 * The phone service ("phone", and a vendor's second one) as the SIM models call it. A remote
 * binder is reached through the platform's own interface of this name; a call the platform's
 * interface lacks throws RemoteException.
 */
public interface ITelephony extends IInterface {

    int getNetworkType() throws RemoteException;

    int getCallState() throws RemoteException;

    abstract class Stub extends Binder implements ITelephony {
        public static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";

        /** null for a null binder. */
        public static ITelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // An in-process object of the platform's own type fails the instanceof check, so it is
            // still wrapped in a Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITelephony) {
                return (ITelephony) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            // A Stub is its own binder.
            return this;
        }

        private static class Proxy implements ITelephony {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public int getNetworkType() throws RemoteException {
                // null types make findMethod look for a no-argument method. The reflective result
                // is the method's int, boxed, and it is unboxed here.
                return (Integer) call("getNetworkType", null, null);
            }

            @Override
            public int getCallState() throws RemoteException {
                return (Integer) call("getCallState", null, null);
            }

            private Object call(String method, Class[] types, Object[] args) throws RemoteException {
                try {
                    // The platform stub is looked up again on every call, with no caching.
                    Object service = SimUtils.invokeStaticMethod(DESCRIPTOR + "$Stub", "asInterface",
                            new Class[] { IBinder.class }, new Object[] { mRemote });
                    return SimUtils.invokeMethod(service, method, types, args);
                } catch (Exception e) {
                    // getCause unwraps the InvocationTargetException that reflection adds around a
                    // remote exception; lookup failures have no cause and are shown as they are.
                    throw new RemoteException(DESCRIPTOR + "." + method + ": " + (e.getCause() != null ? e.getCause() : e));
                }
            }
        }
    }
}
