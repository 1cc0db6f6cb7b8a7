// Stand-in for the smart-travel service's AIDL callback com.miui.smarttravel.service.IClientCallback:
// the service sends its travel card data as JSON text. Calls pass over the binder as plain
// transactions (the code is this stand-in's own).
package com.miui.smarttravel.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IClientCallback extends IInterface {
    String DESCRIPTOR = "com.miui.smarttravel.service.IClientCallback";

    void sendData(String data) throws RemoteException;

    abstract class Stub extends Binder implements IClientCallback {
        static final int TRANSACTION_sendData = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IClientCallback asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IClientCallback ? (IClientCallback) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_sendData) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            sendData(data.readString());
            if (reply != null) reply.writeNoException();
            return true;
        }

        static class Proxy implements IClientCallback {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void sendData(String text) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(text);
                    mRemote.transact(TRANSACTION_sendData, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
