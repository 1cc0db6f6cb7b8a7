/*
 * Passes every clicked view to the static WidgetPreviewMVVMActivity.ignoreContentClick.
 */
package com.miui.personalassistant.service.base;

import android.view.View;

public final class PreviewActionClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        WidgetPreviewMVVMActivity.ignoreContentClick(view);
    }
}
