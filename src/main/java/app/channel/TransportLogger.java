/*
 * Routes transport-client log lines into the app's Logger under the fixed tag "TransportClient";
 * OfflineChannel.initialize() installs an instance as ClientLogger's global callback.
 */
package app.channel;

import clientlog.TransportCallback;
import log.Logger;

public final class TransportLogger implements TransportCallback {
    @Override // clientlog.TransportCallback
    public final void info(String info) {
        Logger.info("TransportClient", info);
    }

    @Override // clientlog.TransportCallback
    public final void onDuplicateConnection() {
        Logger.warn("TransportClient", "onServiceConnected: service already connected, ignore duplicate callback");
    }

    @Override // clientlog.TransportCallback
    public final void error(String error) {
        Logger.error("TransportClient", error);
    }
}
