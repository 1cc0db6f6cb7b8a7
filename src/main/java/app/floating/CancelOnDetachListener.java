/*
 * Cancels the view's stored floating animator when the view leaves its window. Attaching does
 * nothing.
 */
package app.floating;

import android.view.View;

public final class CancelOnDetachListener implements View.OnAttachStateChangeListener {
    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        FloatingEffects.cancelFloatingAnimator(view);
    }
}
