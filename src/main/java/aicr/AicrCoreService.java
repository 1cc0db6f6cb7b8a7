package aicr;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import app.cognition.CognitionCallback;

/**
 * Binder interface of the engine's core service. AicrServiceProxy sends invokeService as the first
 * call transaction code and unListen as the next one.
 */
public interface AicrCoreService extends IInterface {
    IBinder invokeService(CognitionCallback callback, String moduleId, String intentPlan, String modalities,
            Bundle options) throws RemoteException;

    /** Stops delivering the given scenes to the named receiver; returns a ResultCode code. */
    int unListen(String receiverName, int[] sceneIds) throws RemoteException;
}
