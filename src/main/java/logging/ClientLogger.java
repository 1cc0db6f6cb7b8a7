package logging;

import android.util.Log;

/**
 * The transport client's log, under one tag.
 */
public final class ClientLogger {

    private static final String TAG = "TransportClient";

    public static final ClientLogger instance = new ClientLogger();

    private ClientLogger() {
    }

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static String describe(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public void reportDuplicateConnection() {
        Log.w(TAG, "onServiceConnected: already connected");
    }
}
