/*
 * Declares the four calls a client makes to a transport service over Binder, with a proxy that
 * marshals them. Each proxy method writes the interface token and its arguments into a pooled
 * Parcel, sends them to remote under a fixed code from 1 to 4, and recycles every Parcel in a
 * finally block. startSession, stopSession and queryBundle wait for a reply and rethrow any remote
 * exception through readException; dispatchEvent is one-way and gets no reply. The remote field
 * must be set before any call, since every method transacts on it.
 */
package app.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import ai.transport.TransportClient;

public interface TransportAidl extends IInterface
{
    void startSession(String loggerTag, TransportClient.CallbackHandler callbackHandler, Bundle args) throws RemoteException;

    void stopSession(String tag, TransportClient.CallbackHandler callback) throws RemoteException;

    void dispatchEvent(int event, String tag, Bundle args) throws RemoteException;

    Bundle queryBundle(String tag) throws RemoteException;

    public static abstract class TransportAidlStub extends Binder implements TransportAidl {
        public static final int FALLBACK_CODE;

        static {
            FALLBACK_CODE = 0;
        }

        public static final class TransportAidlProxy implements TransportAidl {
            /**
             * Binder of the service side; asBinder returns it, so the proxy stands in for the
             * remote object.
             */
            public IBinder remote;

            @Override
            public final void startSession(String loggerTag, TransportClient.CallbackHandler callbackHandler, Bundle args) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.ai.android.transport.ITransportAIDL");
                    data.writeString(loggerTag);
                    // The callback handler is itself a Binder, so the service receives a live
                    // reference it can call back through.
                    data.writeStrongBinder(callbackHandler == null ? null : callbackHandler);
                    // A flag of 1 tells the reader a Bundle follows; args is written
                    // unconditionally, so a null args throws NullPointerException before anything
                    // is sent.
                    data.writeInt(1);
                    args.writeToParcel(data, 0);
                    if (!remote.transact(1, data, reply, 0)) {
                        int fallback = TransportAidlStub.FALLBACK_CODE;
                    }
                    // Turns an exception recorded by the service into a local one; it must come
                    // before reading any result.
                    reply.readException();
                } finally {
                    // Recycling returns both Parcels to the pool even when transact or
                    // readException throws; neither may be used afterwards.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void stopSession(String tag, TransportClient.CallbackHandler callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.ai.android.transport.ITransportAIDL");
                    data.writeString(tag);
                    data.writeStrongBinder(callback == null ? null : callback);
                    if (!remote.transact(2, data, reply, 0)) {
                        int fallback = TransportAidlStub.FALLBACK_CODE;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final IBinder asBinder() {
                return remote;
            }

            @Override
            public final void dispatchEvent(int event, String tag, Bundle args) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.ai.android.transport.ITransportAIDL");
                    data.writeString(tag);
                    // The order is tag, then event, then the Bundle flag and Bundle; the service
                    // must read them in the same sequence.
                    data.writeInt(event);
                    data.writeInt(1);
                    args.writeToParcel(data, 0);
                    // One-way call: no reply parcel
                    if (!remote.transact(3, data, null, 1)) {
                        int fallback = TransportAidlStub.FALLBACK_CODE;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public final Bundle queryBundle(String tag) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.ai.android.transport.ITransportAIDL");
                    data.writeString(tag);
                    data.writeInt(4);
                    data.writeInt(0);
                    if (!remote.transact(4, data, reply, 0)) {
                        int fallback = TransportAidlStub.FALLBACK_CODE;
                    }
                    reply.readException();
                    // A non-zero flag means a Bundle follows; otherwise the query yields null.
                    return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
