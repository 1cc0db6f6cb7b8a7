/*
 * Sends log entries to Android logcat, picking the Log method that matches each Level and passing
 * the throwable only when one is given. The plain append path takes a per-thread StringBuilder
 * from buffers, when that field is set, as its message source.
 */
package app.log;

import android.util.Log;

import miuix.internal.log.Level;

/**
 * Appends log to logcat.
 */
public final class LogcatAppender implements LogAppender {
    public ThreadLocalStringBuilder buffers;

    @Override
    public final void append(String processName, long pid, String tag, long tid, Level level) {
        // With buffers unset, the message falls back to an empty string rather than null.
        StringBuilder buffer = buffers != null ? buffers.get() : null;
        if (buffer != null) {
            buffer.setLength(0);
        }
        appendWithThrowable(processName, pid, tag, tid, level, buffer != null ? buffer.toString() : "", null);
        // A buffer that has grown past 8192 characters is cut back to that size and its spare
        // capacity released, so a thread-local builder does not keep a large array alive for the
        // life of its thread.
        if (buffer != null && buffer.length() > 8192) {
            buffer.setLength(8192);
            buffer.trimToSize();
        }
    }

    @Override
    public final void appendWithThrowable(String processName, long pid, String tag, long tid, Level level, String message, Throwable t) {
        switch (level) {
            case VERBOSE:
                if (t == null) {
                    Log.v(tag, message);
                } else {
                    Log.v(tag, message, t);
                }
                break;
            case DEBUG:
                if (t == null) {
                    Log.d(tag, message);
                } else {
                    Log.d(tag, message, t);
                }
                break;
            case INFO:
                if (t == null) {
                    Log.i(tag, message);
                } else {
                    Log.i(tag, message, t);
                }
                break;
            case WARNING:
                if (t == null) {
                    Log.w(tag, message);
                } else {
                    Log.w(tag, message, t);
                }
                break;
            case ERROR:
                if (t == null) {
                    Log.e(tag, message);
                } else {
                    Log.e(tag, message, t);
                }
                break;
            case FATAL:
                if (t == null) {
                    // FATAL maps to Log.wtf, which Android uses for conditions that should never
                    // happen.
                    Log.wtf(tag, message);
                } else {
                    Log.wtf(tag, message, t);
                }
                break;
            // Levels without a case here are dropped without output.
            default:
                break;
        }
    }
}
