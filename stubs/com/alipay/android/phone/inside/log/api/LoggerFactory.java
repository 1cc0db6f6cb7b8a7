// Stand-in for the payment SDK's logging facade com.alipay.android.phone.inside.log.api.LoggerFactory,
// written from its callers: the trace logger's short-named calls (a: verbose, b: debug, e: info with
// a tag and text; c: a caught error) go to android.util.Log under the caller's tag.
package com.alipay.android.phone.inside.log.api;

import android.util.Log;

public final class LoggerFactory {
    private static final TraceLogger TRACE = new TraceLogger();

    private LoggerFactory() {
    }

    public static TraceLogger getTraceLogger() {
        return TRACE;
    }

    public static final class TraceLogger {
        public void a(String tag, String msg) {
            Log.v(tag, String.valueOf(msg));
        }

        public void b(String tag, String msg) {
            Log.d(tag, String.valueOf(msg));
        }

        public void e(String tag, String msg) {
            Log.i(tag, String.valueOf(msg));
        }

        public void c(String tag, Throwable t) {
            Log.e(tag, String.valueOf(t), t);
        }
    }
}
