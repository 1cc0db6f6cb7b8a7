/*
 * Performs one request to the overlay window's launcherBinder, passing the bundle and the method
 * name, and returns the reply Bundle. A RemoteException is printed and turns into a null result,
 * which is logged and returned like any other result.
 */
package app.drag;

import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import androidx.core.util.Supplier;

import app.overlay.OverlayWindowBase;

import com.miui.personalassistant.utils.AppLog2;

public final class RemoteCallSupplier implements Supplier {
    public final String method;
    public final OverlayChannel channel;
    public final Bundle mBundle;

    public RemoteCallSupplier(OverlayChannel overlayChannel, String method, Bundle bundle) {
        this.channel = overlayChannel;
        this.method = method;
        this.mBundle = bundle;
    }

    @Override // androidx.core.util.Supplier
    public final Object get() {
        OverlayChannel overlayChannel = this.channel;
        String method = this.method;
        Bundle bundle = this.mBundle;
        OverlayWindowBase overlayWindowBase = overlayChannel.window;
        // getClass makes a null window throw here, before the binder is called.
        overlayWindowBase.getClass();
        Bundle result = null;
        try {
            result = overlayWindowBase.launcherBinder.onRequest(bundle, method);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        String string = "call " + method + " with result " + (result == null ? "null" : result.toString());
        boolean debug = AppLog2.DEBUG;
        Log.i("OverlayChannel", string);
        return result;
    }
}
