// Stand-in for android.app.IMiuiActivityObserver (vendor platform addition): binder callbacks on activity lifecycle changes.
package android.app;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMiuiActivityObserver extends IInterface {
    void activityIdle(Intent intent) throws RemoteException;

    void activityResumed(Intent intent) throws RemoteException;

    void activityPaused(Intent intent) throws RemoteException;

    void activityStopped(Intent intent) throws RemoteException;

    void activityDestroyed(Intent intent) throws RemoteException;

    abstract class Stub extends Binder implements IMiuiActivityObserver {
        private static final String DESCRIPTOR = "android.app.IMiuiActivityObserver";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
