/*
 * Runs one of three deferred steps by type. They are the first-run step after CTA for an
 * AssistContentView, completing a ColdLaunchHelper's initialization task with TRUE, or hiding an
 * AssistantOverlayWindow when the screen is locked.
 */
package com.miui.personalassistant.core.view;

import android.util.Log;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;
import com.miui.personalassistant.homepage.utils.ColdLaunchHelper;
import com.miui.personalassistant.utils.AppLogger;

public final class OverlayRunnable implements Runnable {
    public final Object target;
    public final int type;

    public OverlayRunnable(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void run() {
        Object target = this.target;
        switch (this.type) {
            case 0:
                AssistContentView.runFirstTimeAfterCTA((AssistContentView) target);
                return;
            case 1:
                ((ColdLaunchHelper) target).initializationTask.complete(Boolean.TRUE);
                return;
            default:
                AssistantOverlayWindow assistantOverlayWindow = (AssistantOverlayWindow) target;
                // The lock state is read once and logged before acting, so the log shows the same
                // value the decision uses.
                boolean isScreenLocked = assistantOverlayWindow.isScreenLocked();
                String message = androidx.navigation.a_2.c("inOff = ", isScreenLocked);
                boolean debugEnabled = AppLogger.debugEnabled;
                Log.i("AssistantOverlayWindow", message);
                // When the screen is locked, the stack is collapsed before the overlay is hidden
                // with argument 0; when it is unlocked nothing else happens.
                if (isScreenLocked) {
                    Log.i("AssistantOverlayWindow", "hide overlay from lock");
                    AssistantOverlayWindow.collapseStackOnScreenLock();
                    assistantOverlayWindow.hideOverlay(0);
                    return;
                }
                return;
        }
    }
}
