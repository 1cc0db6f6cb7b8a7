/*
 * Routes a view click to one of two handlers chosen by an int type fixed at construction, and
 * casts the stored target to the class that handler needs.
 */
package com.miui.personalassistant.picker.business.imagetext;

import android.view.View;

import com.miui.personalassistant.service.travel.views.BottomSheetController;
import com.miui.personalassistant.service.travel.views.StationAdapter;
import com.miui.personalassistant.service.travel.views.StationSheetHolder;

public final class ImageTextClickListener implements View.OnClickListener {
    /**
     * 0 sends the click to the image-text fragment's back handler; every other value, not only 1,
     * runs the station sheet branch.
     */
    public final int type;

    /**
     * Its class must match the type, because the cast happens only on click and a mismatch throws
     * ClassCastException then.
     */
    public final Object target;

    public ImageTextClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int type = this.type;
        Object obj = this.target;
        switch (type) {
            case 0:
                PickerImageTextFragment.onBackClick((PickerImageTextFragment) obj, view);
                return;
            default:
                StationSheetHolder stationSheetHolder = (StationSheetHolder) obj;
                StationSheetHolder.StationSelectListener stationSelectListener = stationSheetHolder.getSelectListener();
                // The listener gets the adapter's selected item, or null when no adapter is set,
                // before the sheet is dismissed; each step is skipped when its object is null.
                if (stationSelectListener != null) {
                    StationAdapter stationAdapter = stationSheetHolder.getStationAdapter();
                    stationSelectListener.onStationSelected(stationAdapter != null ? stationAdapter.getSelectedItem() : null);
                }
                BottomSheetController bottomSheetController = stationSheetHolder.getPageHolder();
                if (bottomSheetController != null) {
                    bottomSheetController.dismiss();
                    return;
                }
                return;
        }
    }
}
