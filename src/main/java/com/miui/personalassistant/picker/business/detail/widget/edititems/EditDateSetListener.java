/*
 * Forwards a date picker dialog's date-set callback to the static EditDateSetView.onDateSet,
 * passing the stored view along with the picker and the chosen year, month and day unchanged.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import miuix.appcompat.app.DatePickerDialog;
import miuix.pickerwidget.widget.DatePicker;

public final class EditDateSetListener implements DatePickerDialog.OnDateSetListener {
    public final EditDateSetView view;

    public EditDateSetListener(EditDateSetView editDateSetView) {
        this.view = editDateSetView;
    }

    @Override // miuix.appcompat.app.DatePickerDialog.OnDateSetListener
    public final void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        EditDateSetView.onDateSet(this.view, datePicker, year, monthOfYear, dayOfMonth);
    }
}
