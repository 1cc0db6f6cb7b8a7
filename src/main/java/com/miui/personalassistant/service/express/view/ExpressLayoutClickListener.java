/*
 * Sends a click to one of two actions on a LinearLayout target, chosen by type. Type 0 passes the
 * layout and the clicked view to ExpressSettingsRecommendView.handleLayoutClick. Any other type
 * treats the layout as a NumberPickerPanel and calls a() on it.
 */
package com.miui.personalassistant.service.express.view;

import android.view.View;
import android.widget.LinearLayout;

import miuix.appcompat.app.NumberPickerPanel;

public final class ExpressLayoutClickListener implements View.OnClickListener {
    public final int type;
    public final LinearLayout layout;

    public ExpressLayoutClickListener(LinearLayout linearLayout, int i) {
        this.type = i;
        this.layout = linearLayout;
    }

    @Override
    public final void onClick(View view) {
        int i = this.type;
        LinearLayout linearLayout = this.layout;
        switch (i) {
            case 0:
                ExpressSettingsRecommendView.handleLayoutClick((ExpressSettingsRecommendView) linearLayout, view);
                return;
            // Any type other than 0 needs the layout to be a NumberPickerPanel, or the cast throws
            // ClassCastException.
            default:
                int i2 = NumberPickerPanel.m;
                ((NumberPickerPanel) linearLayout).a();
                return;
        }
    }
}
