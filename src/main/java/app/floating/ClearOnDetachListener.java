/*
 * When the view leaves its window, removes its fallback shadow drawable, and with it the stored
 * applied floating state.
 */
package app.floating;

import android.view.View;

public final class ClearOnDetachListener implements View.OnAttachStateChangeListener {
    @Override
    public final void onViewAttachedToWindow(View view) {
    }

    @Override
    public final void onViewDetachedFromWindow(View view) {
        FloatingEffects.removeFallbackShadow(view, true);
    }
}
