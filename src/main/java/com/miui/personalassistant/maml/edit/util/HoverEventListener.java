/*
 * Routes every hover event on the view to the accessibility helper and reports whether the helper
 * consumed it.
 */
package com.miui.personalassistant.maml.edit.util;

import android.view.MotionEvent;
import android.view.View;

public final class HoverEventListener implements View.OnHoverListener {
    public final EditTextAccessibilityHelper hoverTarget;

    public HoverEventListener(EditTextAccessibilityHelper hoverTarget) {
        this.hoverTarget = hoverTarget;
    }

    @Override
    public final boolean onHover(View view, MotionEvent motionEvent) {
        EditTextAccessibilityHelper helper = this.hoverTarget;
        // A false result lets the event continue to the view's own hover handling. A true result
        // consumes it.
        boolean handled = helper.dispatchHoverEvent(motionEvent);
        return handled;
    }
}
