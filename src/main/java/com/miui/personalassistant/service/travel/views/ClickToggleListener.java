/*
 * On click, makes the holder's current data the adapter's selected item. It then calls
 * notifyDataSetChanged, so every visible row rebinds, including the one selected before.
 */
package com.miui.personalassistant.service.travel.views;

import android.view.View;

/*
 * Marks the holder's item as selected and refreshes the adapter.
 */
public final class ClickToggleListener implements View.OnClickListener {

    private final StationViewHolder owner;

    public ClickToggleListener(StationViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        StationViewHolder outerHolder = owner;
        StationAdapter adapter = outerHolder.getAdapter();
        adapter.setSelectedItem(outerHolder.getData());
        adapter.notifyDataSetChanged();
    }
}
