/*
 * Defines the binder interface between FloatViewLocalManager and FloatViewService, with both ends
 * of the transport. Stub is the service-side Binder: onTransact checks the token, reads the
 * arguments from the Parcel and calls the abstract methods. Proxy is the client-side wrapper: it
 * writes the token and arguments into a Parcel, transacts and reads the reply. Both sides must
 * agree on the transaction codes, the descriptor and the order of fields written and read.
 */
package com.iflytek.kuyin.bizmvbase.ipc.floatview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IFloatAidlInterface extends IInterface {

    /**
     * Service side; FloatViewService subclasses it to provide the three methods.
     */
    abstract class Stub extends Binder implements IFloatAidlInterface {
        /**
         * Transaction codes shared by Proxy and onTransact; changing one side alone routes calls
         * to the wrong method.
         */
        static final int TRANSACTION_dismissFloatView = 2;

        static final int TRANSACTION_killProcessSafely = 3;
        static final int TRANSACTION_showFloatView = 1;
        /**
         * Token Proxy writes first in every call and onTransact checks with enforceInterface.
         */
        private static final String DESCRIPTOR = "com.iflytek.kuyin.bizmvbase.ipc.floatview.IFloatAidlInterface";

        public Stub() {
            // Registering this object under the descriptor lets queryLocalInterface find it when
            // the caller is in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null; a local Stub is returned directly with no parceling; any other
         * binder is wrapped in a Proxy.
         */
        public static IFloatAidlInterface asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && ((iin instanceof IFloatAidlInterface))) {
                return (IFloatAidlInterface) iin;
            }
            return new Stub.Proxy(obj);
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for the three handled codes; other codes go to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {

            boolean result;
            switch (code) {
                // Answers an interface-name query with the descriptor.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    return result;
                }
                case TRANSACTION_showFloatView:
                    // enforceInterface throws SecurityException when the token does not match the
                    // descriptor.
                    data.enforceInterface(DESCRIPTOR);

                    result = true;
                    // Reads in the same order Proxy writes: string, int, then an int for the flag.
                    // Example: true is sent as 1 and read back as 0 != 1, which is true.
                    String phoneNumber = data.readString();
                    int callType = data.readInt();
                    boolean realTimeDownload = 0 != data.readInt();

                    boolean shown = showFloatView(phoneNumber, callType, realTimeDownload);

                    // The no-exception header must come before the result, because Proxy calls
                    // readException before readInt.
                    reply.writeNoException();
                    reply.writeInt(shown ? 1 : 0);
                    return result;
                case TRANSACTION_dismissFloatView:
                    data.enforceInterface(DESCRIPTOR);
                    result = true;

                    // The service's process id goes back to the caller as a plain int.
                    int myPid = dismissFloatView();
                    reply.writeNoException();
                    reply.writeInt(myPid);
                    return result;
                case TRANSACTION_killProcessSafely: {
                    data.enforceInterface(DESCRIPTOR);
                    result = true;
                    killProcessSafely();
                    reply.writeNoException();
                    return result;
                }
                default: {
                    result = super.onTransact(code, data, reply, flags);
                }
            }
            return result;
        }

        /**
         * Client side; every method blocks until the service replies.
         */
        private static class Proxy implements IFloatAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            public boolean showFloatView(String phoneNumber, int callType, boolean realTimeDownload)
                    throws RemoteException {

                // The initial true is always overwritten by the reply or lost to an exception.
                boolean result = true;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(phoneNumber);
                    data.writeInt(callType);
                    data.writeInt(realTimeDownload ? 1 : 0);
                    // Flags 0 makes the call synchronous, so reply holds the answer when transact
                    // returns.
                    mRemote.transact(Stub.TRANSACTION_showFloatView, data, reply, 0);
                    // Rethrows on this side an exception the service wrote into the reply.
                    reply.readException();
                    result = 0 != reply.readInt();
                } finally {
                    // Recycled in finally so both Parcels go back to the pool even when the call
                    // throws.
                    reply.recycle();
                    data.recycle();
                }
                return result;
            }

            @Override
            public int dismissFloatView() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_dismissFloatView, data, reply, 0);
                    reply.readException();
                    // The finally block still recycles both Parcels after this value is read.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            /**
             * Sends only the token and waits for the reply header; there is no return value.
             */
            public void killProcessSafely() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    mRemote.transact(Stub.TRANSACTION_killProcessSafely, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Returns whether the service accepted the request; FloatViewService returns true once the
     * work is queued.
     */
    boolean showFloatView(String phoneNumber, int callType, boolean realTimeDownload)
            throws RemoteException;

    /**
     * Returns the service's process id.
     */
    int dismissFloatView() throws RemoteException;

    void killProcessSafely() throws RemoteException;
}
