// Stand-in for miui.contentcatcher.sdk.listener.IContentListenerCallback: receives caught content.
package miui.contentcatcher.sdk.listener;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import miui.contentcatcher.sdk.ClientCatcherResult;

public interface IContentListenerCallback extends IInterface {
    void onContentReceived(ClientCatcherResult content) throws RemoteException;

    abstract class Stub extends Binder implements IContentListenerCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
