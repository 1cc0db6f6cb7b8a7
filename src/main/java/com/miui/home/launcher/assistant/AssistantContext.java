/*
 * Holds process-wide static references to the host launcher's context and activity and to the
 * personal-assistant context, and chooses which of them callers get based on the sDecoupled flag.
 * When decoupled, the context and window come from the assistant overlay instead of the launcher
 * activity. The launcher getters return null until initLauncherContext has run.
 */
package com.miui.home.launcher.assistant;

import android.app.Activity;
import android.content.Context;
import android.view.Window;

import com.miui.personalassistant.PAApplication;
import com.miui.personalassistant.config.PALog;
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;

import java.lang.ref.WeakReference;

public class AssistantContext {
    private static final String TAG = "AssistantContext";

    private static Context sLauncherContext;

    private static Context sPaContext;

    /**
     * Weak, so this static field does not keep the activity alive; get() returns null once the
     * activity has been collected.
     */
    private static WeakReference<Activity> sLauncherActivityWf;

    public static boolean sDecoupled = false;

    public static void initPaContext(Context paContext) {
        sPaContext = paContext;
    }

    public static void initLauncherContext(Context context) {
        PALog.i(TAG, "initialize");
        // An activity is split in two: its application context is kept strongly and the activity
        // itself only weakly.
        if (context instanceof Activity) {
            sLauncherContext = ((Activity) context).getApplication();
            sLauncherActivityWf = new WeakReference<>((Activity) context);
        } else {
            sLauncherContext = context;
        }
    }

    public static Context getPaContext() {
        return sPaContext;
    }

    @Deprecated
    public static Activity getLauncherActivity() {
        return sLauncherActivityWf != null ? sLauncherActivityWf.get() : null;
    }

    @Deprecated
    public static Context getLauncherContext() {
        if (sDecoupled)
            return PAApplication.appContext;
        else
            return sLauncherContext;
    }

    public static Context getContext() {
        if (sDecoupled)
            return AssistantOverlayWindow.getOverlay();
        else
            return getLauncherActivity();
    }

    /**
     * Any exception is logged and turned into a null window, for example a null launcher activity
     * before init or after collection.
     */
    public static Window getWindow() {
        try {
            if (sDecoupled)
                return AssistantOverlayWindow.getOverlay().window;
            else
                return getLauncherActivity().getWindow();
        } catch (Exception e) {
            PALog.e(TAG, "getWindow", e);
            return null;
        }
    }

    public static boolean decoupled() {
        return sDecoupled;
    }
}
