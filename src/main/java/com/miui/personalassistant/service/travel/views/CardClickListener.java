/*
 * Reads the select listener, the station adapter and the page holder from the owner when the click
 * happens, not at construction. It reports the adapter's selected station first and then dismisses
 * the sheet.
 */
package com.miui.personalassistant.service.travel.views;

import android.view.View;

/**
 * Confirms the sheet's selection and closes its sheet.
 */
public final class CardClickListener implements View.OnClickListener {
    public final StationSheetHolder owner;

    public CardClickListener(StationSheetHolder stationSheetHolder) {
        this.owner = stationSheetHolder;
    }

    @Override
    public final void onClick(View view) {
        StationSheetHolder wheel = this.owner;
        StationSheetHolder.StationSelectListener selectCallback = wheel.getSelectListener();
        if (selectCallback != null) {
            StationAdapter tripListAdapter = wheel.getStationAdapter();
            // A missing adapter is reported as null, so the listener must accept a null station.
            selectCallback.onStationSelected(tripListAdapter != null ? tripListAdapter.getSelectedItem() : null);
        }
        // Dismissal runs even when no listener is set.
        BottomSheetController bottomSheetHost = wheel.getPageHolder();
        if (bottomSheetHost != null) {
            bottomSheetHost.dismiss();
        }
    }
}
