/*
 * Connectivity monitor whose lifecycle callbacks do nothing, returned when network-state
 * permission is missing.
 */
package connectivity;

import com.bumptech.glide.manager.ConnectivityMonitor;

public final class NoopConnectivityMonitor implements ConnectivityMonitor {
    @Override
    public final void onStart() {
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onDestroy() {
    }
}
