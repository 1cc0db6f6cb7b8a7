package logging;

import android.util.Log;

/**
 * The transport client's log, under one tag.
 */
public final class TransportLog {

    private static final String TAG = "TransportClient";

    public static final TransportLog INSTANCE = new TransportLog();

    private TransportLog() {
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static String stackTraceOf(Throwable tr) {
        return Log.getStackTraceString(tr);
    }

    public void logAlreadyConnected() {
        Log.w(TAG, "onServiceConnected: already connected");
    }
}
