package com.miui.personalassistant.service.travel.views;

import android.view.View;

/**
 * On click, makes the holder's item the adapter's selection.
 */
public final class NotifyAdapterClickListener implements View.OnClickListener {
    public final TravelAdapterHolder owner;

    public NotifyAdapterClickListener(TravelAdapterHolder travelAdapterHolder) {
        this.owner = travelAdapterHolder;
    }

    @Override
    public final void onClick(View view) {
        TravelAdapterHolder holder = this.owner;
        TripListAdapter tripListAdapter = holder.adapter;
        tripListAdapter.selectedItem = holder.item;
        // A full refresh redraws every row, so the old selection is cleared and the new one is
        // shown in one pass.
        tripListAdapter.notifyDataSetChanged();
    }
}
