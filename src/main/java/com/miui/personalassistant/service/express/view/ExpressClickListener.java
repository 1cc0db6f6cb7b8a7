/*
 * Sends a click to one of two targets, chosen by type. Type 0 passes the target and the clicked
 * view to ExpressSettingsRecommendView.handleClick. Any other type dismisses the bottom sheet
 * controller of a BaseSheetHolder target.
 */
package com.miui.personalassistant.service.express.view;

import android.view.View;

import com.miui.personalassistant.service.travel.views.BaseSheetHolder;
import com.miui.personalassistant.service.travel.views.BottomSheetController;

public final class ExpressClickListener implements View.OnClickListener {
    public final int type;
    public final Object target;

    public ExpressClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                ExpressSettingsRecommendView.handleClick((ExpressSettingsRecommendView) this.target, view);
                return;
            default:
                // The target must be of the class its type expects, or the cast throws
                // ClassCastException. A holder whose page controller is null makes the click do
                // nothing.
                BaseSheetHolder baseSheetHolder = (BaseSheetHolder) this.target;
                BottomSheetController bottomSheetController = baseSheetHolder.getPageHolder();
                if (bottomSheetController != null) {
                    bottomSheetController.dismiss();
                    return;
                }
                return;
        }
    }
}
