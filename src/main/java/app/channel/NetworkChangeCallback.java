/*
 * Connectivity callback that keeps SpeechClient.networkAvailable in step with the system. When a
 * network gains the validated capability while the client is marked offline, it marks it online
 * and removes a pending what 4 stop message for an initialized type-1 channel. It then notifies
 * the session store. When a network is lost and NetworkUtils reports no connection, it marks the
 * client offline and queues that stop message one second later.
 */
package app.channel;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Message;

import androidx.annotation.NonNull;

import com.xiaomi.ai.android.core.SpeechClient;
import com.xiaomi.ai.android.utils.NetworkUtils;

import app.log.Logger;

import java.util.Objects;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final SpeechClient channel;

   public NetworkChangeCallback(SpeechClient channel) {
       this.channel = channel;
    }

    @Override
    public final void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities capabilities) {
        Objects.toString(capabilities);
        // 16 = NET_CAPABILITY_VALIDATED
        if (capabilities.hasCapability(16) && !this.channel.networkAvailable) {
            Logger.i(this.channel.logTag, "onCapabilitiesChanged isNetworkAvailable");
            this.channel.networkAvailable = true;
            SpeechClient client;
            // A stop message is removed only for an initialized channel of type 1, the same
            // condition under which onLost queues it.
            if (this.channel.initialized && this.channel.getChannelType() == 1 && this.channel.messageHandler.hasMessages(4)) {
                Logger.i(this.channel.logTag, "onCapabilitiesChanged: remove MSG_STOP_CHANNEL");
                this.channel.messageHandler.removeMessages(4);
            }
            client = this.channel;
            // onNetworkAvailable gets true only when no what 3 message is pending on messageHandler.
            boolean notScheduled = !this.channel.messageHandler.hasMessages(3);
            client.sessionStore.onNetworkAvailable(notScheduled);
        }

    }

    @Override
    public final void onLost(Network network) {
        if(!NetworkUtils.isNetworkConnected(this.channel.context, channel))
           {
            Logger.i(this.channel.logTag, "onLost: not Available");
            this.channel.networkAvailable = false;
            if (this.channel.initialized && this.channel.getChannelType() == 1) {
                Logger.i(this.channel.logTag, "onLost: send MSG_STOP_CHANNEL");
                Message msg = channel.messageHandler.obtainMessage(4);
                // The 1000 ms delay lets a network validated within that second remove the stop
                // message before it is handled.
                channel.messageHandler.sendMessageDelayed(msg, 1000);
            }
        }
    }
}
