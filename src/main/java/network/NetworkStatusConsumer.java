/*
 * Forwards a Boolean network status to the receiver's listener. The listener is read again on
 * every call, and nothing happens while it is null.
 */
package network;

import androidx.core.util.Consumer;

import com.miui.personalassistant.service.stock.receiver.NetworkStatusChangeReceiver;

public final class NetworkStatusConsumer implements Consumer {
    public final NetworkStatusChangeReceiver receiver;

    public NetworkStatusConsumer(NetworkStatusChangeReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void accept(Object obj) {
        // Any value that is not a Boolean throws ClassCastException; a null passes through to the
        // listener.
        Boolean bool = (Boolean) obj;
        NetworkStatusChangeReceiver.OnStatusChangeListener onStatusChangeListener = this.receiver.listener;
        if (onStatusChangeListener != null) {
            onStatusChangeListener.onStatusChanged(bool);
        }
    }
}
