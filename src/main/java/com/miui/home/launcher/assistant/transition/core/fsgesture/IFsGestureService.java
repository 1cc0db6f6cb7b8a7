package com.miui.home.launcher.assistant.transition.core.fsgesture;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * System UI's full-screen gesture service, bound by AssistHolderController: the page tells it
 * whether the home screen is showing, so the back gesture is handled there or here.
 */
public interface IFsGestureService extends IInterface {

    void notifyHomeStatus(boolean isHome) throws RemoteException;

    abstract class Stub extends Binder implements IFsGestureService {
        private static final String DESCRIPTOR =
                "com.miui.home.launcher.assistant.transition.core.fsgesture.IFsGestureService";
        static final int TRANSACTION_notifyHomeStatus = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IFsGestureService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IFsGestureService) {
                return (IFsGestureService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_notifyHomeStatus) {
                data.enforceInterface(DESCRIPTOR);
                notifyHomeStatus(data.readInt() != 0);
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements IFsGestureService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public void notifyHomeStatus(boolean isHome) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeInt(isHome ? 1 : 0);
                    remote.transact(TRANSACTION_notifyHomeStatus, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
