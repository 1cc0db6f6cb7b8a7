/*
 * Passes every clicked view to the static WidgetPreviewMVVMActivity.ignoreSheetClick.
 */
package com.miui.personalassistant.service.base;

import android.view.View;

public final class PreviewTitleClickListener implements View.OnClickListener {

    @Override
    public void onClick(View view) {
        WidgetPreviewMVVMActivity.ignoreSheetClick(view);
    }
}
