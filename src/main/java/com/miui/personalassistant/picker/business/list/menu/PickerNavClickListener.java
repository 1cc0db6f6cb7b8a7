/*
 * Dispatches a click by action code across four targets. Code 0 opens the navigator page from
 * PickerNavFragment. Code 1 runs the express recommend view's secondary-button handler. Code 2
 * starts a manual trip-way launch with argument 2. Any other code selects the clicked image in a
 * FlowImageSelector.
 */
package com.miui.personalassistant.picker.business.list.menu;

import android.view.View;

import com.miui.personalassistant.service.express.view.ExpressSettingsRecommendView;
import com.miui.personalassistant.service.travel.page.AllaDorLauncher;
import com.miui.personalassistant.service.travel.views.SelectTripWayContentHolder;

import app.colorpicker.FlowImageSelector;

public final class PickerNavClickListener implements View.OnClickListener {

    public final int action;

    public final Object target;

    public PickerNavClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PickerNavFragment.openNavigatorPage((PickerNavFragment) this.target, view);
                return;
            case 1:
                ExpressSettingsRecommendView.onSecondaryButtonClick((ExpressSettingsRecommendView) this.target, view);
                return;
            case 2:
                // The launcher may be null, in which case the click does nothing. The select
                // listener in this package passes 1 instead of 2 for the same holder.
                AllaDorLauncher launcher = ((SelectTripWayContentHolder) this.target).getListener2$main();
                if (launcher != null) {
                    launcher.launchManual(2);
                    return;
                }
                return;
            default:
                FlowImageSelector group = (FlowImageSelector) this.target;
                // The clicked view's position among the flow layout's children becomes the
                // selection index. A view that is not a direct child gives -1.
                group.select(group.getFlowLayout().indexOfChild(view));
                return;
        }
    }
}
