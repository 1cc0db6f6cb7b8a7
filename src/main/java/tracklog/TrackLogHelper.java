package tracklog;

import android.util.Log;

/**
 * Logs tracking parameters with their count under the tag given last.
 */
public final class TrackLogHelper {

    private TrackLogHelper() {
    }

    public static void logParams(String prefix, String separator, Object params, int size, String tag) {
        Log.d(tag, prefix + size + separator + params);
    }
}
