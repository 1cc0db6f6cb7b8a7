/*
 * Keeps a fallback shadow drawable in step with its anchor. On every layout change it recomputes
 * bounds, outline and corner radius, then requests a redraw.
 */
package app.floating;

import android.view.View;

public final class LayoutChangeListener implements View.OnLayoutChangeListener {
    public final FloatingEffects.FallbackShadowDrawable drawable;

    public LayoutChangeListener(FloatingEffects.FallbackShadowDrawable fallbackShadowDrawable) {
        this.drawable = fallbackShadowDrawable;
    }

    @Override
    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        this.drawable.updateBounds();
        this.drawable.invalidateSelf();
    }
}
