/*
 * Defines the four calls made on the stats service over Binder, with both ends of the transport. A
 * service implements LogServiceStub, whose onTransact unpacks each incoming Parcel by transaction
 * code and calls the matching abstract method. On the client, asInterface returns the stub itself
 * when it lives in the same process; otherwise it wraps the binder in Proxy. Proxy writes the
 * interface token and arguments, sends the transaction and reads the reply. Code numbers and
 * argument order must match on both sides.
 */
package com.iflytek.statssdk.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The stats service's binder interface, written by hand in the shape the aidl tool gives.
 */
public interface ILogService extends IInterface {

    void sendMessage(Message message) throws RemoteException;

    String getUid() throws RemoteException;

    void setActiveLogRealTime(boolean realTime) throws RemoteException;

    boolean isInitialized() throws RemoteException;

    abstract class LogServiceStub extends Binder implements ILogService {
        private static final String DESCRIPTOR = "com.iflytek.statssdk.aidl.ILogService";
        /**
         * Proxy and onTransact share these values; a new call takes the next free number after
         * FIRST_CALL_TRANSACTION + 3.
         */
        static final int TRANSACTION_sendMessage = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getUid = IBinder.FIRST_CALL_TRANSACTION + 1;
        static final int TRANSACTION_setActiveLogRealTime = IBinder.FIRST_CALL_TRANSACTION + 2;
        static final int TRANSACTION_isInitialized = IBinder.FIRST_CALL_TRANSACTION + 3;

        public LogServiceStub() {
            // Lets queryLocalInterface find this object by DESCRIPTOR, which is how asInterface
            // skips the proxy within one process.
            attachInterface(this, DESCRIPTOR);
        }

        public static ILogService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // A binder from another process returns null here and falls through to a new Proxy.
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ILogService) {
                return (ILogService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers the framework's descriptor query, which carries no interface token to
                // check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_sendMessage:
                    // Throws before any argument is read when the parcel's interface token is not
                    // DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    // The leading int is the presence flag Proxy.sendMessage writes: 0 means a
                    // null Message, anything else means the Message follows.
                    sendMessage(data.readInt() != 0 ? Message.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_getUid:
                    data.enforceInterface(DESCRIPTOR);
                    String uid = getUid();
                    reply.writeNoException();
                    // The exception header goes before the result because Proxy reads it with
                    // readException first.
                    reply.writeString(uid);
                    return true;
                case TRANSACTION_setActiveLogRealTime:
                    data.enforceInterface(DESCRIPTOR);
                    setActiveLogRealTime(data.readInt() != 0);
                    reply.writeNoException();
                    return true;
                case TRANSACTION_isInitialized:
                    data.enforceInterface(DESCRIPTOR);
                    boolean initialized = isInitialized();
                    reply.writeNoException();
                    // Booleans travel as ints 1 or 0 and are read back as non-zero.
                    reply.writeInt(initialized ? 1 : 0);
                    return true;
                default:
                    // Binder handles its own codes such as dump and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        private static class Proxy implements ILogService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Owns both parcels. data is recycled in every case. The reply is recycled here when
             * transact or readException throws; on success it is returned for the caller to read
             * and recycle.
             */
            private Parcel call(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // Rethrows locally an exception the service wrote with writeException; without
                    // this a failed call would look like an empty reply.
                    reply.readException();
                    return reply;
                } catch (RemoteException e) {
                    reply.recycle();
                    throw e;
                } catch (RuntimeException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
            }

            /**
             * Every request starts with the interface token that enforceInterface checks on the
             * serving side.
             */
            private static Parcel request() {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                return data;
            }

            @Override
            public void sendMessage(Message message) throws RemoteException {
                Parcel data = request();
                if (message != null) {
                    data.writeInt(1);
                    message.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                // The reply holds only the exception header, so it is recycled at once.
                call(TRANSACTION_sendMessage, data).recycle();
            }

            @Override
            public String getUid() throws RemoteException {
                Parcel reply = call(TRANSACTION_getUid, request());
                // call has already consumed the exception header, so the next value is the uid; a
                // null written by the service reads back as null.
                String uid = reply.readString();
                reply.recycle();
                return uid;
            }

            @Override
            public void setActiveLogRealTime(boolean realTime) throws RemoteException {
                Parcel data = request();
                data.writeInt(realTime ? 1 : 0);
                call(TRANSACTION_setActiveLogRealTime, data).recycle();
            }

            @Override
            public boolean isInitialized() throws RemoteException {
                Parcel reply = call(TRANSACTION_isInitialized, request());
                boolean initialized = reply.readInt() != 0;
                reply.recycle();
                return initialized;
            }
        }
    }
}
