/*
 * Makes each scroll change of the view it is attached to recompute the MaskState's clip ratio. The
 * offsets passed in are ignored, so this listener supplies no position to the ratio.
 */
package app.floating2;

import android.view.View;

import com.miui.personalassistant.views.floating.TitleBarMaskController;

public final class PopupScrollListener implements View.OnScrollChangeListener {
    public final TitleBarMaskController.MaskState controller;

    public PopupScrollListener(TitleBarMaskController.MaskState maskState) {
        this.controller = maskState;
    }

    @Override
    public final void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        this.controller.updateClipRatio();
    }
}
