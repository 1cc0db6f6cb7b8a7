package aicr;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.cognition.CognitionCallback;

/**
 * Binder interface with a single call, which AicrServiceProxy sends as the first call transaction
 * code.
 */
public interface AicrCoreService extends IInterface {
    IBinder invokeService(CognitionCallback callback, String moduleId, String intentPlan, String modalities,
            Bundle options) throws RemoteException;
}
