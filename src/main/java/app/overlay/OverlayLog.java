package app.overlay;

import android.util.Log;

public final class OverlayLog {

    /**
     * Appends value to the caller's builder, which is changed, and logs the result at info level.
     */
    public static void logWithValue(StringBuilder builder, int value, String tag) {
        builder.append(value);
        Log.i(tag, builder.toString());
    }
}
