/*
 * Dispatches a click by action code. Code 0 goes to PickerNavFragment's classic entrance handler,
 * code 1 to ExpressSettingsRecommendView.handleClick, and code 2 starts a manual trip-way launch
 * with argument 1. Any other code drives a MultiImageSelectAdapter: it maps the clicked view to an
 * item by its child index, updates the selection in single or multi mode, and notifies the changed
 * rows. It then posts a vector with 1.0 at each selected item's index and 0.0 elsewhere to the
 * adapter's selectedState LiveData.
 */
package com.miui.personalassistant.picker.business.list.menu;

import androidx.lifecycle.MutableLiveData;
import android.view.View;


import com.miui.personalassistant.service.express.view.ExpressSettingsRecommendView;
import com.miui.personalassistant.service.travel.page.AllaDorLauncher;
import com.miui.personalassistant.service.travel.views.SelectTripWayContentHolder;

import app.colorpicker.MultiImageSelectAdapter;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * The default action handles a multi-image select flow whose child order must match the order of its image
 * items.
 */
public final class PickerNavSelectClickListener implements View.OnClickListener {

    public final int action;

    public final Object target;

    public PickerNavSelectClickListener(Object target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PickerNavFragment.onClassicEntranceClick((PickerNavFragment) this.target, view);
                return;
            case 1:
                ExpressSettingsRecommendView.handleClick((ExpressSettingsRecommendView) this.target, view);
                return;
            case 2:
                AllaDorLauncher launcher = ((SelectTripWayContentHolder) this.target).getListener2$main();
                if (launcher != null) {
                    launcher.launchManual(1);
                    return;
                }
                return;
            default:
                MultiImageSelectAdapter holder = (MultiImageSelectAdapter) this.target;
                // The clicked view must be a direct child of the flow layout. Otherwise the index
                // is -1 and the list lookups below throw.
                int indexOfChild = holder.getFlowLayout().indexOfChild(view);
                ArrayList<MultiImageSelectAdapter.ImageItem> arrayList = holder.getItems();
                if (holder.getSingle()) {
                    // Single choice: deselect the previous option, then select the clicked one
                    int selectedIndex = holder.getSelectedIndex();
                    // Clicking the option that is already selected returns early, so single mode
                    // cannot deselect and posts no new state.
                    if (indexOfChild == selectedIndex) {
                        return;
                    }
                    // A negative selectedIndex means nothing has been selected yet, so there is
                    // nothing to clear.
                    if (selectedIndex >= 0) {
                        MultiImageSelectAdapter.ImageItem previous = arrayList.get(selectedIndex);
                        boolean wasSelected = previous.getSelected();
                        if (wasSelected) {
                            previous.setSelected(false);
                        }
                        if (wasSelected) {
                            // getSelectedIndex still returns the previous index here, because
                            // setSelectedIndex runs only after the new item is marked.
                            holder.notifyItemChanged(holder.getSelectedIndex());
                        }
                    }
                    MultiImageSelectAdapter.ImageItem current = arrayList.get(indexOfChild);
                    // A row is notified only when its state actually flips, which avoids redrawing
                    // an unchanged item.
                    boolean changed = true != current.getSelected();
                    if (changed) {
                        current.setSelected(true);
                    }
                    if (changed) {
                        holder.notifyItemChanged(indexOfChild);
                    }
                    holder.setSelectedIndex(indexOfChild);
                } else {
                    MultiImageSelectAdapter.ImageItem option = arrayList.get(indexOfChild);
                    // Multi mode toggles the clicked item; for example, a selected item becomes
                    // unselected. The toggle always changes state, so the notify below is
                    // unconditional.
                    boolean newSelected = true ^ arrayList.get(indexOfChild).getSelected();
                    if (newSelected != option.getSelected()) {
                        option.setSelected(newSelected);
                    }
                    holder.notifyItemChanged(indexOfChild);
                }
                MutableLiveData selectedState = holder.getSelectedState();
                // The vector has one slot per item. Java already zero-fills new arrays, and the
                // loop sets 0.0 explicitly.
                double[] items = new double[arrayList.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = 0.0d;
                }
                ArrayList selectedOptions = new ArrayList();
                for (Object item : arrayList) {
                    if (((MultiImageSelectAdapter.ImageItem) item).getSelected()) {
                        selectedOptions.add(item);
                    }
                }
                ArrayList results = new ArrayList(selectedOptions.size());
                for (Object item : selectedOptions) {
                    // Slots are keyed by each item's getIndex, not its list position, so every
                    // index must lie between 0 and size − 1. For example, three items with indexes
                    // 0, 1 and 2, where 0 and 2 are selected, give [1.0, 0.0, 1.0].
                    items[((MultiImageSelectAdapter.ImageItem) item).getIndex()] = 1.0d;
                    results.add(Unit.INSTANCE);
                }
                // postValue delivers on the main thread later, so rapid clicks may be merged and
                // observers see only the latest vector.
                selectedState.postValue(items);
                return;
        }
    }
}
