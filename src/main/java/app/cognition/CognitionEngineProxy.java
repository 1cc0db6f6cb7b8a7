/*
 * Client side of the engine interface over a raw IBinder. Each method packs its arguments into a
 * fresh request Parcel, sends a numbered transaction through remote, rethrows any exception
 * reported by the other side and reads an int reply. submitBundle uses code 7 and also sends the
 * bundle; queryInt uses code 8.
 */
package app.cognition;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class CognitionEngineProxy implements CognitionEngine {
    public IBinder remote;

    @Override
    public final int submitBundle(Bundle bundle, String param1, int[] param2) throws RemoteException {
            Parcel parcelIn = Parcel.obtain();
            Parcel parcelOut = Parcel.obtain();
            try {
                // The writes must keep this exact order, because the receiving side reads the
                // fields by position.
                parcelIn.writeInterfaceToken("com.xiaomi.aicr.cognition.ICognitionEngineInterface");
                parcelIn.writeInt(2);
                parcelIn.writeIntArray(param2);
                parcelIn.writeString(param1);
                // Where queryInt writes 0 and nothing after it, this writes 1 followed by the
                // bundle; a null bundle throws NullPointerException here, before anything is sent.
                parcelIn.writeInt(1);
                bundle.writeToParcel(parcelIn, 0);
                remote.transact(7, parcelIn, parcelOut, 0);
                parcelOut.readException();
                return parcelOut.readInt();
            } finally {
                parcelOut.recycle();
                parcelIn.recycle();
            }
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    @Override
    public final int queryInt(String param, int[] param2) throws RemoteException {
            Parcel parcelIn = Parcel.obtain();
            Parcel parcelOut = Parcel.obtain();
            try {
                parcelIn.writeInterfaceToken("com.xiaomi.aicr.cognition.ICognitionEngineInterface");
                parcelIn.writeInt(2);
                parcelIn.writeIntArray(param2);
                parcelIn.writeString(param);
                parcelIn.writeInt(0);
                this.remote.transact(8, parcelIn, parcelOut, 0);
                parcelOut.readException();
                return parcelOut.readInt();
            } finally {
                parcelOut.recycle();
                parcelIn.recycle();
            }
    }
}
