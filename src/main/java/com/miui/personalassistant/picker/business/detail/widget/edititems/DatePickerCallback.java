/*
 * One object serves three callback interfaces, and each one reads the single target field
 * differently: method a treats it as a DatePickerPanel, onDateSet as an EditDateSetView, and
 * onResponse does not use it. An instance therefore works only through the interface that matches
 * its target's type; calling another method fails the cast.
 */
package com.miui.personalassistant.picker.business.detail.widget.edititems;

import android.util.Log;

import androidx.appfunctions.y_2;

import com.miui.personalassistant.picker.repository.base.RequestCallback;
import com.miui.personalassistant.picker.repository.base.ResponseWrapper;
import com.miui.personalassistant.utils.DebugLog;

import miuix.appcompat.app.DatePickerDialog;
import miuix.appcompat.app.DatePickerPanel;
import miuix.pickerwidget.widget.DatePicker;

import app.widget.limit.CountLimitStrategy;

public final class DatePickerCallback implements DatePickerDialog.OnDateSetListener, DatePicker.OnDateChangedListener, RequestCallback {
    public final Object target;

    public DatePickerCallback(Object target) {
        this.target = target;
    }

    @Override
    public void a(int year, int monthOfYear, int dayOfMonth) {
        int i2 = DatePickerPanel.o;
        DatePickerPanel datePickerPanel = (DatePickerPanel) this.target;
        // The panel is updated through d before its listener l hears the date, so the listener
        // sees the panel already changed; a null listener is skipped.
        datePickerPanel.d(year, monthOfYear, dayOfMonth);
        DatePickerPanel.OnDateChangedListener onDateChangedListener = datePickerPanel.l;
        if (onDateChangedListener != null) {
            onDateChangedListener.a(year, monthOfYear, dayOfMonth);
        }
    }

    /**
     * The DatePicker argument is dropped; only year, month and day reach the EditDateSetView
     * target.
     */
    @Override
    public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
        ((EditDateSetView) this.target).onDateSet(year, monthOfYear, dayOfMonth);
    }

    @Override // com.miui.personalassistant.picker.repository.base.RequestCallback
    public void onResponse(ResponseWrapper responseWrapper) {
        try {
            // A failure while resolving the response is only logged as a warning under the
            // CountLimit.CountLimitStrategy tag; the catch does not rethrow, so the request caller
            // sees no exception.
            CountLimitStrategy.resolveCountLimitResponse(responseWrapper);
        } catch (Exception e) {
            String message = y_2.a("startCountLimit # cache failed: ", e.getMessage());
            boolean debugEnabled = DebugLog.debugEnabled;
            Log.w("CountLimit.CountLimitStrategy", message);
        }
    }
}
