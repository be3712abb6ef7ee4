/*
 * Binder contract with two calls: updateContactShowDaily, which carries a number string and two
 * flags, and killProcessSafely, which takes no arguments. A client turns the IBinder it receives
 * into this interface with Stub.asInterface. Across processes that gives a Proxy, which writes the
 * arguments into a Parcel and blocks in transact. The service's Stub.onTransact then reads them
 * back in the same order and runs its implementation. Both ends must agree on the descriptor, the
 * transaction codes and the argument order.
 */
package com.iflytek.kuyin.bizmvbase.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPhoneShowAidlInterface extends IInterface {

  abstract class Stub extends Binder implements com.iflytek.kuyin.bizmvbase.service.IPhoneShowAidlInterface {

    private static final java.lang.String DESCRIPTOR = "com.iflytek.kuyin.bizmvbase.service.IPhoneShowAidlInterface";

    /**
     * Codes are offsets from FIRST_CALL_TRANSACTION (+0 and +1), and both ends must use the same
     * numbers; renumbering only one side sends calls to the wrong method.
     */
    static final int TRANSACTION_updateContactShowDaily = (IBinder.FIRST_CALL_TRANSACTION + 0);

    static final int TRANSACTION_killProcessSafely = (IBinder.FIRST_CALL_TRANSACTION + 1);

    public Stub() {
      this.attachInterface(this, DESCRIPTOR);
    }

    /**
     * Returns null for a null binder. A binder living in this process yields the local object
     * itself, with no marshalling; any other binder is wrapped in a new Proxy.
     */
    public static com.iflytek.kuyin.bizmvbase.service.IPhoneShowAidlInterface asInterface(
        android.os.IBinder obj) {
      if ((obj == null)) {
        return null;
      }
      android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
      if (((iin != null) && (iin instanceof com.iflytek.kuyin.bizmvbase.service.IPhoneShowAidlInterface))) {
        return ((com.iflytek.kuyin.bizmvbase.service.IPhoneShowAidlInterface) iin);
      }
      return new Proxy(obj);
    }

    @Override
    public android.os.IBinder asBinder() {
      return this;
    }

    @Override
    public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags)
        throws android.os.RemoteException {
      switch (code) {
        case INTERFACE_TRANSACTION: {
          reply.writeString(DESCRIPTOR);
          return true;
        }
        case TRANSACTION_updateContactShowDaily: {
          data.enforceInterface(DESCRIPTOR);
          java.lang.String _arg0;
          _arg0 = data.readString();
          boolean _arg1;
          // Booleans travel as ints: the proxy writes 1 or 0, and any non-zero value reads back as
          // true.
          _arg1 = (0 != data.readInt());
          boolean _arg2;
          _arg2 = (0 != data.readInt());
          this.updateContactShowDaily(_arg0, _arg1, _arg2);
          // Marks the reply as successful, so the proxy's readException returns without throwing.
          reply.writeNoException();
          return true;
        }
        case TRANSACTION_killProcessSafely: {
          data.enforceInterface(DESCRIPTOR);
          this.killProcessSafely();
          reply.writeNoException();
          return true;
        }
      }
      // Unrecognised codes fall back to Binder's default handling.
      return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements
        com.iflytek.kuyin.bizmvbase.service.IPhoneShowAidlInterface {

      private android.os.IBinder mRemote;

      Proxy(android.os.IBinder remote) {
        mRemote = remote;
      }

      @Override
      public android.os.IBinder asBinder() {
        return mRemote;
      }

      public java.lang.String getInterfaceDescriptor() {
        return DESCRIPTOR;
      }

      @Override
      public void updateContactShowDaily(java.lang.String telNo, boolean needThumb,
          boolean ignorePhoneStateCallShow) throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          _data.writeString(telNo);
          _data.writeInt(((needThumb) ? (1) : (0)));
          _data.writeInt(((ignorePhoneStateCallShow) ? (1) : (0)));
          // Flag 0 makes the call synchronous, so the caller waits until the service has run
          // updateContactShowDaily. transact throws a RemoteException if the remote process has
          // died.
          mRemote.transact(Stub.TRANSACTION_updateContactShowDaily, _data, _reply, 0);
          _reply.readException();
        } finally {
          // Both parcels go back to the pool even when transact or readException throws.
          _reply.recycle();
          _data.recycle();
        }
      }

      @Override
      public void killProcessSafely() throws android.os.RemoteException {
        android.os.Parcel _data = android.os.Parcel.obtain();
        android.os.Parcel _reply = android.os.Parcel.obtain();
        try {
          _data.writeInterfaceToken(DESCRIPTOR);
          mRemote.transact(Stub.TRANSACTION_killProcessSafely, _data, _reply, 0);
          _reply.readException();
        } finally {
          _reply.recycle();
          _data.recycle();
        }
      }
    }
  }

  void updateContactShowDaily(java.lang.String telNo, boolean needThumb,
      boolean ignorePhoneStateCallShow) throws android.os.RemoteException;

  void killProcessSafely() throws android.os.RemoteException;
}
