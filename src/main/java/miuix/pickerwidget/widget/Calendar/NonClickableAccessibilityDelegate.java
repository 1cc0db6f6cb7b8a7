/*
 * Keeps a view's default accessibility node but reports it as not clickable, so services do not
 * offer a click action on it even if the view handles touches.
 */
package miuix.pickerwidget.widget.Calendar;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class NonClickableAccessibilityDelegate extends AccessibilityDelegateCompat {

    @Override
    public final void onInitializeAccessibilityNodeInfo(@NonNull View host,
                                                        @NonNull AccessibilityNodeInfoCompat info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
        info.setClickable(false);
    }
}
