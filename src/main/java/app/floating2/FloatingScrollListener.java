/*
 * Forwards every scroll change of a view to the FloatingState's checkScroll and ignores the
 * reported offsets. Unlike the view-tree listener, it neither checks the destroyed flag nor sets
 * the scrolled flag.
 */
package app.floating2;

import android.view.View;

import com.miui.personalassistant.views.floating.TitleBarFloatingController;

public final class FloatingScrollListener implements View.OnScrollChangeListener {
    public final TitleBarFloatingController.FloatingState controller;

    public FloatingScrollListener(TitleBarFloatingController.FloatingState floatingState) {
        this.controller = floatingState;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.controller.checkScroll();
    }
}
