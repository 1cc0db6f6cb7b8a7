/*
 * Runs one of two jobs on its target, chosen by kind. Kind 0 treats the target as an
 * AssistantOverlayWindow and logs an anomaly when the window is showing without focus. Every other
 * kind treats the target as a ClickTrackThread, adds it to its registry's observers and registers
 * the registry if it is not yet observing. The target must be of the type the kind expects, or the
 * cast throws.
 */
package app.drag;

import app.widget.click.ClickTrackThread;

import app.activityobserver.ActivityObserverRegistry;

import com.miui.personalassistant.core.overlay.AssistantOverlayWindow;

public final class OverlayRunnable implements Runnable {
    public final int kind;
    public final Object mTarget;

    public OverlayRunnable(Object target, int kind) {
        this.kind = kind;
        this.mTarget = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 0:
                AssistantOverlayWindow assistantOverlayWindow = (AssistantOverlayWindow) this.mTarget;
                // Logs only when all three conditions hold: showing, not focused and not
                // hide-tracking. Otherwise the job does nothing.
                if (assistantOverlayWindow.getShowing() && !assistantOverlayWindow.getFocused() && !assistantOverlayWindow.getHideTracking()) {
                    assistantOverlayWindow.logDebug("ANOMALY=openedWithoutFocus " + assistantOverlayWindow.describeWindow());
                    break;
                }
                break;
            default:
                ClickTrackThread clickTrackThread = (ClickTrackThread) this.mTarget;
                ActivityObserverRegistry activityObserverRegistry = clickTrackThread.getClickListeners();
                activityObserverRegistry.getClass();
                // The observer list is changed while holding the list's own monitor. Registration
                // uses the registry's separate lock and is skipped when getObserving already
                // reports true.
                synchronized (activityObserverRegistry.getObservers()) {
                    activityObserverRegistry.getObservers().add(clickTrackThread);
                }
                ActivityObserverRegistry activityObserverRegistry2 = clickTrackThread.getClickListeners();
                Object lock = activityObserverRegistry2.getLock();
                synchronized (lock) {
                    if (!activityObserverRegistry2.getObserving()) {
                        activityObserverRegistry2.registerObserver();
                    }
                }
                break;
        }
    }
}
