/*
 * Registers a broadcast receiver, adding an export flag on Android 13 and later and using the
 * flagless call on older versions.
 */
package app.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public final class ReceiverCompat {
    public static void registerReceiverCompat(
            Context context,
            BroadcastReceiver receiver,
            IntentFilter filter,
            boolean exported) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 2 and 4 are Context.RECEIVER_EXPORTED and Context.RECEIVER_NOT_EXPORTED, picked by
            // exported.
            context.registerReceiver(receiver, filter, exported ? 2 : 4);
        } else {
            context.registerReceiver(receiver, filter);
        }
    }
}
