/*
 * Marshals calls to a remote core service through the IBinder in remote, which must be set before
 * either method runs. Each call writes the interface token, then the arguments in the order the
 * service reads them, and makes a blocking transact with flags 0. Both parcels are recycled in
 * finally, even when the call throws.
 */
package aicr;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import app.cognition.CognitionCallback;

public final class AicrServiceProxy implements AicrCoreService {
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return remote;
    }

    @Override
    public final IBinder invokeService(CognitionCallback callback, String moduleId, String intentPlan, String modalities,
            Bundle options) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.aicr.IAiCrCoreService");
            data.writeStrongInterface(callback);
            data.writeString(moduleId);
            data.writeString(intentPlan);
            data.writeString(modalities);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION, data, reply, 0);
            // Rethrows any exception the service wrote into the reply; it has to come before any
            // result is read.
            reply.readException();
            IBinder result = reply.readStrongBinder();
            // A non-zero int means a Bundle follows in the reply, and that Bundle is read into
            // options.
            if (reply.readInt() != 0) {
                options.readFromParcel(reply);
            }
            return result;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    @Override
    public final int unListen(String receiverName, int[] sceneIds) throws RemoteException {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.xiaomi.aicr.IAiCrCoreService");
            data.writeString(receiverName);
            data.writeIntArray(sceneIds);
            remote.transact(IBinder.FIRST_CALL_TRANSACTION + 1, data, reply, 0);
            reply.readException();
            return reply.readInt();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
