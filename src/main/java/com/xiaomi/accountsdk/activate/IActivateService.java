/*
 * Binder interface to the activation service, with a client-side proxy that writes each call into
 * a Parcel and sends it to the remote binder. getActivateInfo asks which call the service
 * supports, and startActivate or registerResponse then passes a SIM index and the caller's
 * response stub, whose binder the service uses to reply later. Each proxy call recycles both
 * parcels in finally and rethrows any exception the service wrote into the reply.
 */
package com.xiaomi.accountsdk.activate;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IActivateService extends IInterface {

    public static abstract class Stub extends Binder implements IActivateService {
        public static final int TRANSACTION_BASE = 0;

        public static final class Proxy2 implements IActivateService {
            /**
             * Must be set before any call; the proxy has no constructor arguments and is filled in
             * by the code that builds it.
             */
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final void startActivate(int i, ActivateSdkHelper.ActivateServiceFuture.ActivateResponseStub activateResponseStub) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    // Layout for code 13: token, 1, SIM index, response binder or null, then 0;
                    // these values must match what the service reads.
                    data.writeInt(1);
                    data.writeInt(i);
                    IBinder iBinder = null;
                    if (activateResponseStub != null) {
                        iBinder = activateResponseStub.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    data.writeInt(0);
                    // Flags 0 make the transaction synchronous, so the calling thread waits for
                    // the service.
                    this.remote.transact(13, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final int getActivateInfo() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    data.writeInt(1);
                    // Code 14 sends the token, 1 and this string; the int in the reply is the
                    // value returned.
                    data.writeString("getActivateInfo2");
                    this.remote.transact(14, data, reply, 0);
                    reply.readException();
                    // Read only after readException, so a service-side failure throws instead of
                    // returning a value.
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void registerResponse(int i, ActivateSdkHelper.ActivateServiceFuture.ActivateResponseStub activateResponseStub) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.accountsdk.activate.IActivateService");
                    // Code 2 uses a shorter layout than startActivate: token, SIM index and
                    // response binder, with no extra ints.
                    data.writeInt(i);
                    IBinder iBinder = null;
                    if (activateResponseStub != null) {
                        iBinder = activateResponseStub.asBinder();
                    }
                    data.writeStrongBinder(iBinder);
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    void startActivate(int i, ActivateSdkHelper.ActivateServiceFuture.ActivateResponseStub activateResponseStub) throws RemoteException;

    int getActivateInfo() throws RemoteException;

    void registerResponse(int i, ActivateSdkHelper.ActivateServiceFuture.ActivateResponseStub activateResponseStub) throws RemoteException;
}
