/*
 * Reports whether the network is connected right now: each get() checks again through the
 * application context and returns the result as an Object.
 */
package network;

import android.content.Context;

import androidx.core.util.Supplier;

import com.miui.personalassistant.service.stock.receiver.NetworkStatusChangeReceiver;
import com.miui.personalassistant.utils.NetworkUtils2;

public final class ContextValueSupplier implements Supplier {
    public final Context context;

    public ContextValueSupplier(Context context) {
        this.context = context;
    }

    @Override
    public final Object get() {
        Context context2 = this.context;
        int i = NetworkStatusChangeReceiver.DEFAULT_VALUE;
        return NetworkUtils2.isNetworkConnected(context2.getApplicationContext());
    }
}
