/*
 * Receives callback transactions on a Binder and hands them to the CognitionManagerBase that
 * extends this stub. The code casts itself to that class, so any other subclass fails with
 * ClassCastException on the first download callback. The download code reads a binder and logs it.
 * Only when the manager already holds a service does it call onCognitionServiceReady with that
 * service. The task code reads a string and then a long, and logs the long.
 */
package aicr;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import app.cognition.CognitionManagerBase;
import app.renvitra.AiCrLogger;

public abstract class AicrCallbackStub extends Binder implements IInterface {

    private static final int TRANSACTION_onDownload = IBinder.FIRST_CALL_TRANSACTION + 0;
    private static final int TRANSACTION_onTask = IBinder.FIRST_CALL_TRANSACTION + 1;

    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int what, Parcel from, Parcel to, int flags) throws RemoteException {
        // The interface token is checked only for call codes, so system codes such as
        // INTERFACE_TRANSACTION are handled without it.
        if (what >= IBinder.FIRST_CALL_TRANSACTION && what <= IBinder.LAST_CALL_TRANSACTION) {
            from.enforceInterface("com.xiaomi.aicr.ICoreServiceCallback");
        }
        switch (what) {
            case TRANSACTION_onDownload: {
                final IBinder iBinder = from.readStrongBinder();
                CognitionManagerBase manager = (CognitionManagerBase) this;

                AiCrLogger.logDebug("CognitionManagerBase", "onDownload" + iBinder.toString());
                AicrCoreService service = manager.service;
                if (service != null) {
                    manager.onCognitionServiceReady(service);
                }

                return true;
            }
            case TRANSACTION_onTask: {
                String taskId = from.readString();
                long second = from.readLong();
                AiCrLogger.logDebug("CognitiveManager", "speed :" +second);
                return true;
            }
            case INTERFACE_TRANSACTION: {
                to.writeString("com.xiaomi.aicr.ICoreServiceCallback");
                return true;
            }
        }
        return super.onTransact(what, from, to, flags);
    }
}
