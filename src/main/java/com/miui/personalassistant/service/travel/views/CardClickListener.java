package com.miui.personalassistant.service.travel.views;

import android.view.View;

/**
 * Confirms the wheel's selection and closes its sheet.
 */
public final class CardClickListener implements View.OnClickListener {
    public final TrainScheduleWheel owner;

    public CardClickListener(TrainScheduleWheel trainScheduleWheel) {
        this.owner = trainScheduleWheel;
    }

    @Override
    public final void onClick(View view) {
        TrainScheduleWheel wheel = this.owner;
        TrainScheduleWheel.SelectCallback selectCallback = wheel.selectCallback;
        if (selectCallback != null) {
            TripListAdapter tripListAdapter = wheel.adapter;
            // Without an adapter the callback still runs, with null.
            selectCallback.onSelected(tripListAdapter != null ? tripListAdapter.selectedItem : null);
        }
        // The sheet is dismissed even when no callback is set, and always after the callback.
        BottomSheetHost bottomSheetHost = wheel.bottomSheetHost;
        if (bottomSheetHost != null) {
            bottomSheetHost.dismiss();
        }
    }
}
