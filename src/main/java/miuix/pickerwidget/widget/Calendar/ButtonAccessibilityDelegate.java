/*
 * Makes the picker's views clickable for accessibility services and routes an accessibility click
 * to the same PickerClickListener that handles touch clicks, so both input paths share one
 * handler.
 */
package miuix.pickerwidget.widget.Calendar;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class ButtonAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final CalendarDatePicker picker;
    public final PickerClickListener clickListener;

    public ButtonAccessibilityDelegate(CalendarDatePicker picker, PickerClickListener listener) {
        this.picker = picker;
        this.clickListener = listener;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(@NonNull View host,
                                @NonNull AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.a(AccessibilityNodeInfoCompat.ACTION_CLICK);
        // Only the previous and next arrows, matched by identity, get the extra call below; other
        // hosts, such as the title, keep the node as set up above.
        if (host == picker.previousButton || host == picker.nextButton) {
            info.k(Button.class.getName());
        }
    }

    @Override
    public final boolean performAccessibilityAction(@NonNull View host, int action, @Nullable Bundle args) {
        if (action == AccessibilityNodeInfo.ACTION_CLICK) {
            // The click is handled here and reported as consumed, so the default click handling of
            // the host does not also run.
            clickListener.onClick(host);
            return true;
        }
        return super.performAccessibilityAction(host, action, args);
    }
}
