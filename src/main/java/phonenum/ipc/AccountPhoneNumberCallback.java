/*
 * Declares the callback a remote service uses to return either a result Bundle or an error code
 * and message. It also supplies a Binder stub that decodes incoming transactions into those two
 * calls. Subclasses of the stub implement onResult and onError, while the stub itself answers
 * interface-descriptor queries.
 */
package phonenum.ipc;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface AccountPhoneNumberCallback extends IInterface {
    void onError(int code, String message) throws RemoteException;

    void onResult(Bundle bundle) throws RemoteException;

    public abstract class AccountPhoneNumberCallbackStub extends Binder implements AccountPhoneNumberCallback {

        public AccountPhoneNumberCallbackStub() {
            attachInterface(this, "com.xiaomi.phonenum.service.IAccountPhoneNumberResponse");
        }

        @Override
        public final IBinder asBinder() {
            return this;
        }

        @Override
        public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // All user transaction codes carry the interface token
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.xiaomi.phonenum.service.IAccountPhoneNumberResponse");
            }
            switch (code) {
                case 1:
                    // Code 1 reads an int presence flag first; a nonzero flag means a Bundle
                    // follows, and zero passes null to onResult.
                    onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
                case 2:
                    onError(data.readInt(), data.readString());
                    return true;
                // This value is IBinder.INTERFACE_TRANSACTION, which is answered by writing the
                // descriptor back into the reply.
                case 1598968902:
                    reply.writeString("com.xiaomi.phonenum.service.IAccountPhoneNumberResponse");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }

    }

}
