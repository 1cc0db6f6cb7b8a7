/*
 * When the view leaves its window, cancels the floating animation stored on it and unregisters the
 * stored detach listener.
 */
package app.ui.task;

import android.view.View;

public final class DetachCleanupListener implements View.OnAttachStateChangeListener {
    @Override public void onViewAttachedToWindow(View v) {
    }

    @Override public void onViewDetachedFromWindow(View v) {
        FloatingAnimations.cancelFloatingAnimation(v);
    }
}
