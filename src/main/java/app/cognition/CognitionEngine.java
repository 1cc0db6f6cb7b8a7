/*
 * Remote engine interface whose two calls each return an int and throw RemoteException when the
 * binder call fails.
 */
package app.cognition;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface CognitionEngine extends IInterface {
    int submitBundle(Bundle extras, String configKey, int[] intArray) throws RemoteException;

    int queryInt(String configKey, int[] intArray) throws RemoteException;
}
