package app.drag;

import android.util.Log;

import com.miui.personalassistant.utils.AppLog2;

public final class OverlayConfigCorrector {
    public static volatile boolean polluted;

    public static void markPolluted() {
        // Only the first call logs who marked the configuration
        if (!polluted) {
            String str;
            try {
                StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
                // Frame index 3 is taken as the caller. A shorter trace, or any exception, logs
                // "unknown".
                if (stackTrace == null || stackTrace.length <= 3) {
                    str = "unknown";
                } else {
                    str = stackTrace[3].getClassName() + "." + stackTrace[3].getMethodName();
                }
            } catch (Exception unused) {
                str = "unknown";
            }
            String message = "OverlayConfigCorrector.markPolluted: first time, caller=" + str;
            boolean debug = AppLog2.DEBUG;
            Log.i("PA_LayoutDiag", message);
        }
        // This is set on every call, not only the first.
        polluted = true;
    }

    public static final class CorrectorState {
        public final int first;

        public final int second;

        public final int third;

        public CorrectorState(int first, int second, int third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }
}
