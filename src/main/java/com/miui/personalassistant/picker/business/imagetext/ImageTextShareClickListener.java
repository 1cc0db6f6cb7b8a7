/*
 * Dispatches a view click by an int type set at construction: 0 hands the fragment and view to the
 * image-text share handler, and any other value launches the trip holder's travel controller.
 */
package com.miui.personalassistant.picker.business.imagetext;

import android.view.View;

import com.miui.personalassistant.service.travel.page.AllaDorLauncher;
import com.miui.personalassistant.service.travel.views.TripWayHolder;

public final class ImageTextShareClickListener implements View.OnClickListener {
    public final int type;

    public final Object target;

    public ImageTextShareClickListener(Object obj, int type) {
        this.type = type;
        this.target = obj;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                PickerImageTextFragment.onShareClick((PickerImageTextFragment) obj, view);
                return;
            default:
                // Only the holder's controller field is read here; when it is null the click does
                // nothing, otherwise launch is called with argument 2.
                AllaDorLauncher allaDorLauncher = ((TripWayHolder) obj).travelController;
                if (allaDorLauncher != null) {
                    allaDorLauncher.launch(2);
                    return;
                }
                return;
        }
    }
}
