/*
 * Receiving side of the reply channel: the activation service calls into Stub.onTransact, which
 * completes the ActivateServiceFuture that owns the stub. Code 1 delivers an optional Bundle
 * result, code 2 delivers an error code, and one more code answers with the interface descriptor.
 * Both result paths cast this to ActivateResponseStub to reach its future, so every Stub here must
 * be one.
 */
package com.xiaomi.accountsdk.activate;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.io.IOException;

public interface IActivateServiceResponse extends IInterface {

    public static abstract class Stub extends Binder implements IActivateServiceResponse {
        public static final int TRANSACTION_BASE = 0;

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int i, Parcel parcel, Parcel reply, int flags) throws RemoteException {
            Bundle bundle;
            if (i != 1) {
                if (i == 2) {
                    parcel.enforceInterface("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
                    // An error code followed by a string, which is read only to consume it.
                    int readInt = parcel.readInt();
                    parcel.readString();
                    ActivateSdkHelper.ActivateServiceFuture activateServiceFuture = ((ActivateSdkHelper.ActivateServiceFuture.ActivateResponseStub) this).future;
                    // Example: code 6 or 26 completes the future with an IOException; code 3 gives
                    // a CloudServiceFailureException carrying 3.
                    activateServiceFuture.setException((readInt != 6 && readInt != 26) ? new CloudServiceFailureException(null, readInt) : new IOException());
                    return true;
                } else if (i != 1598968902) {
                    // Any other code goes to Binder's default handling.
                    return super.onTransact(i, parcel, reply, flags);
                } else {
                    reply.writeString("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
                    return true;
                }
            } else {
                parcel.enforceInterface("com.xiaomi.accountsdk.activate.IActivateServiceResponse");
                // A leading 0 means no Bundle follows; the future is then set to null, which
                // ActivateStatusReceiver stores as an empty Bundle.
                if (parcel.readInt() != 0) {
                    bundle = (Bundle) Bundle.CREATOR.createFromParcel(parcel);
                } else {
                    bundle = null;
                }
                ((ActivateSdkHelper.ActivateServiceFuture.ActivateResponseStub) this).future.set(bundle);
                return true;
            }
        }

        public static final class Proxy2 implements IActivateServiceResponse {
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }
        }
    }
}
