package com.miui.personalassistant.picker.business.list.menu;

import androidx.lifecycle.MutableLiveData;
import android.view.View;


import com.miui.personalassistant.service.express.view.ExpressSettingsRecommendView;
import com.miui.personalassistant.service.travel.page.AllaDorLauncher;
import com.miui.personalassistant.service.travel.views.SelectTripWayContentHolder;

import com.miui.personalassistant.service.travel.views.SheetContentHolder;

import java.util.ArrayList;

import kotlin.Unit;

/**
 * The default action handles an option sheet whose child order must match the order of its option
 * list.
 */
public final class PickerNavSelectClickListener implements View.OnClickListener {

    public final int action;

    public final Object target;

    public PickerNavSelectClickListener(Object obj, int action) {
        this.action = action;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                PickerNavFragment.onClassicEntranceClick((PickerNavFragment) this.target, view);
                return;
            case 1:
                ExpressSettingsRecommendView.onPrimaryButtonClick((ExpressSettingsRecommendView) this.target, view);
                return;
            case 2:
                AllaDorLauncher launcher = ((SelectTripWayContentHolder) this.target).listener2;
                if (launcher != null) {
                    launcher.launch(1);
                    return;
                }
                return;
            default:
                SheetContentHolder holder = (SheetContentHolder) this.target;
                // The clicked view's child position is used directly as the option index.
                int indexOfChild = holder.activity.indexOfChild(view);
                ArrayList<SheetContentHolder.Option> arrayList = holder.titleText;
                // When this flag is set the sheet is single-choice, and listener holds the
                // selected index, with a negative value meaning none.
                if (holder.contentContainer) {
                    // Single choice: deselect the previous option, then select the clicked one
                    int selectedIndex = holder.listener;
                    // Clicking the selected option again changes nothing and sends no update.
                    if (indexOfChild == selectedIndex) {
                        return;
                    }
                    if (selectedIndex >= 0) {
                        SheetContentHolder.Option previous = arrayList.get(selectedIndex);
                        boolean wasSelected = previous.selected;
                        if (wasSelected) {
                            previous.selected = false;
                        }
                        if (wasSelected) {
                            holder.updateItem(holder.listener);
                        }
                    }
                    SheetContentHolder.Option current = arrayList.get(indexOfChild);
                    boolean changed = true != current.selected;
                    // Only rows whose state actually changed are redrawn.
                    if (changed) {
                        current.selected = true;
                    }
                    if (changed) {
                        holder.updateItem(indexOfChild);
                    }
                    holder.listener = indexOfChild;
                } else {
                    SheetContentHolder.Option option = arrayList.get(indexOfChild);
                    // Multiple choice toggles the clicked option and always redraws that row.
                    boolean newSelected = true ^ arrayList.get(indexOfChild).selected;
                    if (newSelected != option.selected) {
                        option.selected = newSelected;
                    }
                    holder.updateItem(indexOfChild);
                }
                MutableLiveData b0Var = holder.closeIcon;
                // Builds a 0/1 vector by Option.index; with four options and indices 1 and 3
                // selected it is [0, 1, 0, 1]. Each index must lie within the list size.
                double[] items = new double[arrayList.size()];
                for (int i = 0; i < items.length; i++) {
                    items[i] = 0.0d;
                }
                ArrayList selectedOptions = new ArrayList();
                for (Object obj : arrayList) {
                    if (((SheetContentHolder.Option) obj).selected) {
                        selectedOptions.add(obj);
                    }
                }
                ArrayList results = new ArrayList(selectedOptions.size());
                for (Object obj : selectedOptions) {
                    items[((SheetContentHolder.Option) obj).index] = 1.0d;
                    results.add(Unit.INSTANCE);
                }
                b0Var.postValue(items);
                return;
        }
    }
}
