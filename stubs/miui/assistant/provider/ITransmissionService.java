// Stand-in for miui.assistant.provider.ITransmissionService: the binder interface that forwards a method call with its arguments.
package miui.assistant.provider;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ITransmissionService extends IInterface {
    void invokeService(String[] args, String methodName, String[] params, String types) throws RemoteException;

    abstract class Stub extends Binder implements ITransmissionService {
        private static final String DESCRIPTOR = "miui.assistant.provider.ITransmissionService";
        static final int TRANSACTION_invokeService = IBinder.FIRST_CALL_TRANSACTION;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ITransmissionService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            if (local instanceof ITransmissionService) {
                return (ITransmissionService) local;
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_invokeService) {
                data.enforceInterface(DESCRIPTOR);
                invokeService(data.createStringArray(), data.readString(), data.createStringArray(), data.readString());
                reply.writeNoException();
                return true;
            }
            return super.onTransact(code, data, reply, flags);
        }

        private static final class Proxy implements ITransmissionService {
            private final IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void invokeService(String[] args, String methodName, String[] params, String types) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeStringArray(args);
                    data.writeString(methodName);
                    data.writeStringArray(params);
                    data.writeString(types);
                    mRemote.transact(TRANSACTION_invokeService, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
