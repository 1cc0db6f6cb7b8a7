package clientlog;

import android.util.Log;

/**
 * The transport client's log: goes to the callback when one is set, else to android.util.Log.
 */
public final class ClientLogger {

    private static final String TAG = "TransportClient";

    /** Where the transport client's messages go (set by the channel that owns the client). */
    public static volatile TransportCallback callback;

    private ClientLogger() {
    }

    public static void debug(String msg) {
        TransportCallback cb = callback;
        if (cb != null) {
            cb.info(msg);
        } else {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        TransportCallback cb = callback;
        if (cb != null) {
            cb.error(msg);
        } else {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    public static String stackTrace(Throwable tr) {
        return Log.getStackTraceString(tr);
    }
}
