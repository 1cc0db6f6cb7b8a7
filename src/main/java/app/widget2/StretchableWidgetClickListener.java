/*
 * Toggles a StretchableWidget on each click. After flipping its i flag, it animates the widget's f
 * target toward "start" or "end" with an eased alpha and swaps the background of e. It then shows
 * or hides h and g, tells the k listener if one is set, and announces the widget's a text for
 * accessibility.
 */
package app.widget2;

import android.view.View;

import com.miui.personalassistant.R;

import miuix.animation.Folme;
import miuix.animation.base.AnimConfig;
import miuix.animation.base.AnimSpecialConfig;
import miuix.animation.property.ViewProperty;
import miuix.stretchablewidget.StretchableWidget;

public final class StretchableWidgetClickListener implements View.OnClickListener {

    public final StretchableWidget widget;

    public StretchableWidgetClickListener(StretchableWidget widget) {
        this.widget = widget;
    }

    @Override
    public final void onClick(View view) {
        StretchableWidget widget = this.widget;
        // XOR with true flips the flag, and the branch below reads the new value, so a widget
        // whose flag was false takes the expand path.
        widget.i ^= true;
        ViewProperty ALPHA = (ViewProperty) ViewProperty.ALPHA;

        AnimSpecialConfig special = new AnimSpecialConfig();
        // One ease config serves both directions and is attached only to the ALPHA property.
        AnimSpecialConfig config = (AnimSpecialConfig) special.setEase(-2, 1.0f, 0.2f);
        if (widget.i) {
            // expand
            Folme.useValue(widget.f).to("start", new AnimConfig[]{
                    new AnimConfig()
                            .setFromSpeed(0.0f)
                            .setSpecial(ALPHA, config)});
            widget.e.setBackgroundResource(R.drawable.miuix_stretchable_widget_state_expand);
            widget.h.setVisibility(View.VISIBLE);
            widget.g.setVisibility(View.VISIBLE);
        } else {
            // collapse
            Folme.useValue(widget.f).to("end", new AnimConfig[]{
                    new AnimConfig()
                            .setFromSpeed(0.0f)
                            .setSpecial(ALPHA, config)});
            widget.e.setBackgroundResource(R.drawable.miuix_stretchable_widget_state_collapse);
            widget.h.setVisibility(View.GONE);
            widget.g.setVisibility(View.GONE);
        }
        // The listener is optional; a null one is skipped.
        StretchableWidget.StretchableWidgetStateChangedListener listener = widget.k;
        if (listener != null) {
            listener.a();
        }
        CharSequence text = StretchableWidget.a(widget);
        // Read after the toggle, so the announced text is taken from the updated widget.
        view.announceForAccessibility(text);
    }
}
