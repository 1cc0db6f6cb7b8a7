// Stand-in for miui.assistant.index.IDataTransmissionService: the binder interface apps use to report assist data.
package miui.assistant.index;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import miui.assistant.assist.AssistContent;

public interface IDataTransmissionService extends IInterface {
    void reportAssistData(AssistContent content) throws RemoteException;

    void delAssistData(String packageName, String uniqueId) throws RemoteException;

    void delAllAssistData(String packageName) throws RemoteException;

    abstract class Stub extends Binder implements IDataTransmissionService {
        private static final String DESCRIPTOR = "miui.assistant.index.IDataTransmissionService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case IBinder.FIRST_CALL_TRANSACTION:
                    data.enforceInterface(DESCRIPTOR);
                    reportAssistData(data.readInt() != 0 ? AssistContent.CREATOR.createFromParcel(data) : null);
                    reply.writeNoException();
                    return true;
                case IBinder.FIRST_CALL_TRANSACTION + 1:
                    data.enforceInterface(DESCRIPTOR);
                    delAssistData(data.readString(), data.readString());
                    reply.writeNoException();
                    return true;
                case IBinder.FIRST_CALL_TRANSACTION + 2:
                    data.enforceInterface(DESCRIPTOR);
                    delAllAssistData(data.readString());
                    reply.writeNoException();
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
