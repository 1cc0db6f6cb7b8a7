/*
 * Makes a subtitle view reach screen readers as a focusable text view and reports click actions as
 * handled.
 */
package com.miui.personalassistant.utils;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class SubtitleAccessibilityDelegate extends View.AccessibilityDelegate {
    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        // Focusable and screen-reader-focusable let a screen reader stop on the view; the TextView
        // class name makes it announced as text.
        info.setFocusable(true);
        info.setScreenReaderFocusable(true);
        info.setClassName("android.widget.TextView");
    }

    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        // Action 16 is AccessibilityNodeInfo.ACTION_CLICK; it is reported as handled without
        // calling super, so no click listener runs, while other actions get the default handling.
        return action == 16 || super.performAccessibilityAction(host, action, args);
    }
}
