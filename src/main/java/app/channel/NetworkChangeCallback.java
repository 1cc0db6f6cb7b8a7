package app.channel;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Message;

import androidx.annotation.NonNull;

import com.xiaomi.ai.android.core.b_2;
import com.xiaomi.ai.android.utils.NetworkUtils;

import app.log.Logger;

import java.util.Objects;

public final class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {
    public final b_2 channel;

   public NetworkChangeCallback(b_2 channel) {
       this.channel = channel;
    }

    @Override
    public final void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities capabilities) {
        Objects.toString(capabilities);
        // 16 = NET_CAPABILITY_VALIDATED
        if (capabilities.hasCapability(16) && !this.channel.u) {
            Logger.i(this.channel.b, "onCapabilitiesChanged isNetworkAvailable");
            this.channel.u = true;
            b_2 client;
            // A what 4 stop that onLost queued with its 1000 ms delay is cancelled if the network
            // validates again before it fires.
            if (this.channel.v && this.channel.h() == 1 && this.channel.k.hasMessages(4)) {
                Logger.i(this.channel.b, "onCapabilitiesChanged: remove MSG_STOP_CHANNEL");
                this.channel.k.removeMessages(4);
            }
            client = this.channel;
            // g.A gets true only when no what 3 message is pending on k.
            boolean notScheduled = !this.channel.k.hasMessages(3);
            client.g.A(notScheduled);
        }

    }

    @Override
    public final void onLost(Network network) {
        // Nothing changes unless NetworkUtils.e returns false, so losing one network while it
        // still returns true leaves u set.
        if(!NetworkUtils.e(this.channel.n, channel))
           {
            Logger.i(this.channel.b, "onLost: not Available");
            this.channel.u = false;
            if (this.channel.v && this.channel.h() == 1) {
                Logger.i(this.channel.b, "onLost: send MSG_STOP_CHANNEL");
                Message msg = channel.k.obtainMessage(4);
                // The one-second delay gives onCapabilitiesChanged a window to remove this stop.
                channel.k.sendMessageDelayed(msg, 1000);
            }
        }
    }
}
