// Stand-in for the smart-travel service's AIDL com.miui.smarttravel.service.ITravelService: a client
// registers its IClientCallback and asks for data with a request code and JSON arguments; the
// service answers through the callback. Calls pass over the binder as plain transactions (codes are
// this stand-in's own).
package com.miui.smarttravel.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITravelService extends IInterface {
    String DESCRIPTOR = "com.miui.smarttravel.service.ITravelService";

    void registerCallback(IClientCallback callback) throws RemoteException;

    void unregisterCallback(IClientCallback callback) throws RemoteException;

    void invokeService(int code, String args) throws RemoteException;

    abstract class Stub extends Binder implements ITravelService {
        static final int REGISTER = IBinder.FIRST_CALL_TRANSACTION;
        static final int UNREGISTER = REGISTER + 1;
        static final int INVOKE = REGISTER + 2;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITravelService asInterface(IBinder obj) {
            if (obj == null) return null;
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof ITravelService ? (ITravelService) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code < REGISTER || code > INVOKE) return super.onTransact(code, data, reply, flags);
            data.enforceInterface(DESCRIPTOR);
            if (code == INVOKE) {
                int request = data.readInt();
                invokeService(request, data.readString());
            } else {
                IClientCallback cb = IClientCallback.Stub.asInterface(data.readStrongBinder());
                if (code == REGISTER) registerCallback(cb);
                else unregisterCallback(cb);
            }
            if (reply != null) reply.writeNoException();
            return true;
        }

        static class Proxy implements ITravelService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerCallback(IClientCallback callback) throws RemoteException {
                Parcel d = Parcel.obtain();
                d.writeInterfaceToken(DESCRIPTOR);
                d.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(REGISTER, d);
            }

            @Override
            public void unregisterCallback(IClientCallback callback) throws RemoteException {
                Parcel d = Parcel.obtain();
                d.writeInterfaceToken(DESCRIPTOR);
                d.writeStrongBinder(callback != null ? callback.asBinder() : null);
                send(UNREGISTER, d);
            }

            @Override
            public void invokeService(int code, String args) throws RemoteException {
                Parcel d = Parcel.obtain();
                d.writeInterfaceToken(DESCRIPTOR);
                d.writeInt(code);
                d.writeString(args);
                send(INVOKE, d);
            }

            private void send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    mRemote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
