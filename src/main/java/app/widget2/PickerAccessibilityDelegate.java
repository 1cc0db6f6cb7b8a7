/*
 * Presents the view to accessibility services as a clickable switch. Each time node info is built,
 * its checked state comes from the picker's n member and its description from the text of the
 * picker's s member.
 */
package app.widget2;

import android.view.View;
import android.widget.Switch;

import androidx.core.view.AccessibilityDelegateCompat;

import miuix.stretchablewidget.StretchableDatePicker;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class PickerAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final StretchableDatePicker picker;

    public PickerAccessibilityDelegate(StretchableDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View v, AccessibilityNodeInfoCompat info) {
        // Super runs first so the settings below replace the defaults it fills in.
        super.onInitializeAccessibilityNodeInfo(v, info);
        info.setCheckable(true);
        info.setChecked(picker.n.isChecked());
        info.setClickable(true);
        info.setClassName(Switch.class.getName());
        info.setContentDescription(picker.s.getText());
    }
}
