// Stand-in for the sign-in SDK's binder callback IServiceTokenUIResponse (com.xiaomi.passport.servicetoken): the sign-in UI reports a status or a result bundle.
package com.xiaomi.passport.servicetoken;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceTokenUIResponse extends IInterface {
    void onResult(Bundle result) throws RemoteException;

    void onStatus(int status) throws RemoteException;

    abstract class Stub extends Binder implements IServiceTokenUIResponse {
        static final String DESCRIPTOR = "com.xiaomi.passport.servicetoken.IServiceTokenUIResponse";

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == 1) {
                data.enforceInterface(DESCRIPTOR);
                onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                return true;
            }
            if (code == 2) {
                data.enforceInterface(DESCRIPTOR);
                onStatus(data.readInt());
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }
    }
}
