/*
 * Makes a view present itself to screen readers as a focusable text view and ignores click
 * actions.
 */
package com.miui.personalassistant.utils;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public final class TextViewAccessibilityDelegate extends View.AccessibilityDelegate {

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
        super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
        accessibilityNodeInfo.setFocusable(true);
        accessibilityNodeInfo.setScreenReaderFocusable(true);
        accessibilityNodeInfo.setClassName("android.widget.TextView");
    }

    @Override
    public final boolean performAccessibilityAction(View view, int i, Bundle bundle) {
        // 16 is AccessibilityNodeInfo.ACTION_CLICK. Returning true reports the click as handled
        // while doing nothing, and any other action goes to the default handling.
        if (i == 16) {
            return true;
        }
        return super.performAccessibilityAction(view, i, bundle);
    }
}
