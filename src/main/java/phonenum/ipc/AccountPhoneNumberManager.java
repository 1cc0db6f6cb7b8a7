/*
 * Defines a Binder interface for querying SIM information and for checking or requesting account
 * certifications from a remote service. asInterface returns the binder's local object when it
 * implements this interface, and otherwise returns a proxy. The proxy writes each call into a
 * Parcel under the service descriptor and sends it with a fixed transaction code: 3 for
 * checkCertification, 2 for requestCertification and 5 for querySimInfo. The two calls that take a
 * callback return nothing directly; their results arrive later through the passed
 * AccountPhoneNumberCallback.
 */
package phonenum.ipc;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.phonenum.data.AccountCertification;


public interface AccountPhoneNumberManager extends IInterface {
    void querySimInfo(String callingPackage, String[] propIds, AccountPhoneNumberCallback callback) throws RemoteException;

    int checkCertification(String callingPackage, String signValue, AccountCertification cert) throws RemoteException;

    void requestCertification(String callingPackage, String signValue, int mask, AccountPhoneNumberCallback callback) throws RemoteException;

    public static abstract class AccountPhoneNumberManagerStub extends Binder implements AccountPhoneNumberManager {

        public static final class AccountPhoneNumberManagerProxy implements AccountPhoneNumberManager {
            /**
             * This is the binder every proxy call transacts on; asInterface sets it right after
             * construction, so a proxy built any other way holds null until it is assigned.
             */
            public IBinder remote;

            @Override
            public final IBinder asBinder() {
                return this.remote;
            }

            @Override
            public final int checkCertification(String callingPackage, String signValue, AccountCertification cert) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.phonenum.service.IAccountPhoneNumberManagerService");
                    data.writeString(callingPackage);
                    data.writeString(signValue);
                    // The certification is sent behind an int flag, either 1 followed by its
                    // parcel contents or 0 alone for null, so the receiver knows whether to read
                    // it.
                    if (cert != null) {
                        data.writeInt(1);
                        cert.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    this.remote.transact(3, data, reply, 0);
                    // Rethrows any exception the remote side wrote into the reply before the int
                    // result is read.
                    reply.readException();
                    return reply.readInt();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void requestCertification(String callingPackage, String signValue, int mask, AccountPhoneNumberCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.phonenum.service.IAccountPhoneNumberManagerService");
                    data.writeString(callingPackage);
                    data.writeString(signValue);
                    data.writeInt(mask);
                    // The callback is passed as a binder reference with a fixed string appended
                    // after it, so the argument order here must match what the service reads.
                    data.writeStrongInterface(callback);
                    data.writeString("account_certification_array");
                    this.remote.transact(2, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public final void querySimInfo(String callingPackage, String[] propIds, AccountPhoneNumberCallback callback) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.xiaomi.phonenum.service.IAccountPhoneNumberManagerService");
                    // In this call a fixed string comes before the calling package, unlike the
                    // other two methods, which start with the package.
                    data.writeString("passportapi");
                    data.writeString(callingPackage);
                    data.writeStringArray(propIds);
                    data.writeStrongInterface(callback);
                    data.writeString("sim_info_array");
                    this.remote.transact(5, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public static AccountPhoneNumberManager asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.xiaomi.phonenum.service.IAccountPhoneNumberManagerService");
            if (queryLocalInterface == null || !(queryLocalInterface instanceof AccountPhoneNumberManager)) {
                AccountPhoneNumberManagerProxy accountPhoneNumberManagerProxy = new AccountPhoneNumberManagerProxy();
                accountPhoneNumberManagerProxy.remote = iBinder;
                return accountPhoneNumberManagerProxy;
            }
            return (AccountPhoneNumberManager) queryLocalInterface;
        }

    }

}
