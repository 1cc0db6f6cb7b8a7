package app.widget2;

import android.view.View;
import android.widget.Switch;

import androidx.core.view.AccessibilityDelegateCompat;

import miuix.stretchablewidget.StretchableDatePicker;
import n0.c_2;

public final class PickerAccessibilityDelegate extends AccessibilityDelegateCompat {

    public final StretchableDatePicker picker;

    public PickerAccessibilityDelegate(StretchableDatePicker picker) {
        this.picker = picker;
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View v, c_2 info) {
        // Super runs first, so the values set after it are not overwritten by the default setup.
        super.onInitializeAccessibilityNodeInfo(v, info);
        info.i(true);
        // isChecked is read on every call, so the node info follows the current state.
        info.j(picker.n.isChecked());
        info.l(true);
        info.k(Switch.class.getName());
        info.n(picker.s.getText());
    }
}
