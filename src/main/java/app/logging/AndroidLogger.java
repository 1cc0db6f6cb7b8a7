/*
 * Implements LogSink by passing each tag and message straight to android.util.Log at the matching
 * error, info or warning level.
 */
package app.logging;

import android.util.Log;

import log.LogSink;

public final class AndroidLogger implements LogSink {
    @Override
    public final void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    @Override
    public final void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    @Override
    public final void w(String tag, String msg) {
        Log.w(tag, msg);
    }
}
