/*
 * Describes the widget to accessibility services as a checkable item: the state description is the
 * text returned by StretchableWidget.a, and the checked state is the widget's i flag, which
 * StretchableWidgetClickListener flips on each click.
 */
package app.widget2;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.AccessibilityDelegateCompat;

import miuix.stretchablewidget.StretchableWidget;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

public final class StretchableWidgetAccessibilityDelegate extends AccessibilityDelegateCompat {
    public final StretchableWidget widget;

    public StretchableWidgetAccessibilityDelegate(StretchableWidget widget) {
        this.widget = widget;
    }
    @Override
    public final void onInitializeAccessibilityNodeInfo(@NonNull View view, @NonNull AccessibilityNodeInfoCompat info) {
        // Called first so the settings below replace its defaults.
        super.onInitializeAccessibilityNodeInfo(view, info);
        StretchableWidget widget1 = this.widget;
        CharSequence text = StretchableWidget.a(widget1);
        info.setStateDescription(text);
        info.setCheckable(true);
        boolean expanded = widget1.i;
        info.setChecked(expanded);
    }
}
