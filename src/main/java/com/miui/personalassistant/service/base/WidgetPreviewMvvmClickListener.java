/*
 * Click listener that hands each clicked view to WidgetPreviewMVVMActivity.noOpClick.
 */
package com.miui.personalassistant.service.base;

import android.view.View;

public final class WidgetPreviewMvvmClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        WidgetPreviewMVVMActivity.noOpClick(v);
    }
}
