/*
 * Click listener that routes by id: id 0 forwards the click and view to
 * PickerCategoryFilterFragment.handleViewClick with the fragment as target, and any other id
 * dismisses the stored AlertDialog.
 */
package com.miui.personalassistant.picker.business.category;

import android.view.View;

import com.miui.personalassistant.travelservice.message.AicrMessageProvider;

import kotlin.Unit;

import miuix.appcompat.app.AlertDialog;

public final class CategoryClickListener implements View.OnClickListener {
    public final int id;
    public final Object target;

    /**
     * The travel supplier argument is not stored; this constructor fixes id 1, so clicks only
     * dismiss the given dialog.
     */
    public CategoryClickListener(com.miui.personalassistant.travelservice.TravelSupplier travelSupplier, AlertDialog alertDialog) {
        this.id = 1;
        this.target = alertDialog;
    }

    @Override
    public final void onClick(View view) {
        Object obj = this.target;
        // The target's type must match its id, since the casts below throw ClassCastException
        // otherwise.
        switch (this.id) {
            case 0:
                PickerCategoryFilterFragment.handleViewClick((PickerCategoryFilterFragment) obj, view);
                return;
            default:
                AlertDialog bindDialog = AicrMessageProvider.bindDialog;
                Unit unit = Unit.INSTANCE;
                ((AlertDialog) obj).dismiss();
                return;
        }
    }

    public CategoryClickListener(PickerCategoryFilterFragment pickerCategoryFilterFragment) {
        this.id = 0;
        this.target = pickerCategoryFilterFragment;
    }
}
