package airecolog;

import android.util.Log;

/**
 * Writes each level to android.util.Log under the caller's tag.
 */
public final class ZalneZaLogger {

    private ZalneZaLogger() {
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }
}
