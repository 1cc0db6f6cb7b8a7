/*
 * Wraps android.os.Trace so sections appear in systrace under a "PA#" prefix; the nested constant
 * classes hold act names to pass to begin.
 */
package com.miui.personalassistant.base.systrace;

import android.os.Trace;

public class SysTraceUtil {
    private static final String TAG = "PA#";

    public static void begin(String object) {
        begin(object, null);
    }

    /**
     * Builds "PA#" + object + "#" + act, skipping null parts: begin("Card", "draw") gives
     * "PA#Card#draw", and begin("Card") gives "PA#Card".
     */
    public static void begin(String object, String act) {
        StringBuilder sb = new StringBuilder();
        sb.append(TAG);
        if (object != null) {
            sb.append(object);
        }
        if (act != null) {
            sb.append("#" + act);
        }
        Trace.beginSection(sb.toString());
    }

    /**
     * Closes the innermost open section, so each begin needs exactly one end on the same thread.
     */
    public static void end() {
        Trace.endSection();
    }

    public static class Global {
        public static final String MINUS_ENTERED = "entered";
        public static final String MINUS_LEFT = "left";
    }

    public static class Component {
        public static final String RECEIVER_ON_RECEIVE = "receive";
        public static final String SERVICE_INVOKE = "invoke";
    }

    public static class View {
        public static final String CREATE = "create";
        public static final String ATTACH = "attach";
        public static final String DETACH = "detach";
        public static final String MEASURE = "measure";
        public static final String LAYOUT = "layout";
        public static final String DRAW = "draw";
        public static final String ON_TOUCH_EVENT = "event";
        public static final String ON_INTERCEPT_TOUCH_EVENT = "intercept";
    }
}
