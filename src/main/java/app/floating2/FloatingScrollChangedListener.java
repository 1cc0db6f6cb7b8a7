/*
 * Relays view-tree scroll changes to a FloatingState. Unless the state is destroyed, it marks the
 * state as scrolled once its scroll parent has a positive vertical offset, and then asks the state
 * to recheck its scroll.
 */
package app.floating2;

import android.view.View;
import android.view.ViewTreeObserver;

import com.miui.personalassistant.views.floating.TitleBarFloatingController;

public final class FloatingScrollChangedListener implements ViewTreeObserver.OnScrollChangedListener {
    public final TitleBarFloatingController.FloatingState controller;

    public FloatingScrollChangedListener(TitleBarFloatingController.FloatingState floatingState) {
        this.controller = floatingState;
    }

    @Override
    public final void onScrollChanged() {
        if (!this.controller.getDestroyed()) {
            TitleBarFloatingController.FloatingState floatingState = this.controller;
            View scrollParent = floatingState.getScrollParent();
            // A missing scroll parent counts as offset 0. The flag is only ever set to true here
            // and is never cleared.
            if ((scrollParent != null ? scrollParent.getScrollY() : 0) > 0) {
                floatingState.setScrolled(true);
            }
            floatingState.checkScroll();
        }
    }
}
