/*
 * Builds Glide connectivity monitors according to whether the app holds ACCESS_NETWORK_STATE. With
 * the permission it returns a BubbleClickListener for the given listener; without it, a
 * NoopConnectivityMonitor. The outcome is logged either way.
 */
package connectivity;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.manager.ConnectivityMonitor;
import com.bumptech.glide.manager.ConnectivityMonitorFactory;
import com.miui.personalassistant.utils.AppLog2;

public final class DefaultConnectivityMonitorFactory implements ConnectivityMonitorFactory {
    @Override
    public final ConnectivityMonitor build(Context context, ConnectivityMonitor.ConnectivityListener connectivityListener) {
        // checkSelfPermission returns 0, PERMISSION_GRANTED, when the permission is held.
        boolean granted = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_NETWORK_STATE") == 0;
        AppLog2.debugLog("DefaultConnectivityMonitorFactory", granted ? "ACCESS_NETWORK_STATE permission granted, registering connectivity monitor" : "ACCESS_NETWORK_STATE permission missing, cannot register connectivity monitor");
        if (granted) {
            return new BubbleClickListener(context, connectivityListener);
        }
        return new NoopConnectivityMonitor();
    }
}
