/*
 * Accessibility delegate that keeps the default event and node setup, then reports Spinner's class
 * name, so accessibility services treat the view as a spinner.
 */
package com.miui.personalassistant.travelservice.item;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Spinner;

public final class SpinnerAccessibilityDelegate extends android.view.View.AccessibilityDelegate
{
    @Override
    public final void onInitializeAccessibilityEvent(View view, AccessibilityEvent accessibilityevent)
    {
        super.onInitializeAccessibilityEvent(view, accessibilityevent);
        // Set after super so the class name written there is overwritten.
        accessibilityevent.setClassName(Spinner.class.getName());
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilitynodeinfo)
    {
        super.onInitializeAccessibilityNodeInfo(view, accessibilitynodeinfo);
        // Same override for node info, which is built separately from events.
        accessibilitynodeinfo.setClassName(Spinner.class.getName());
    }
}
