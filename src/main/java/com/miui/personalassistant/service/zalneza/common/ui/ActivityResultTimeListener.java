/*
 * Serves two unrelated callbacks through one object, and the stored target is cast by whichever
 * callback fires. As a time-change listener the target must be a DatePickerPanel; as an
 * activity-result callback it must be an AbsFeatureFragment. A target of the wrong class for the
 * callback that fires throws ClassCastException.
 */
package com.miui.personalassistant.service.zalneza.common.ui;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import com.miui.personalassistant.utils.AppLog;

import java.util.Locale;

import miuix.appcompat.app.DatePickerPanel;
import miuix.pickerwidget.widget.TimePicker;

public final class ActivityResultTimeListener implements ActivityResultCallback, TimePicker.OnTimeChangedListener {
    public final Object target;

    public ActivityResultTimeListener(Object target) {
        this.target = target;
    }

    @Override
    public void a(int hourOfDay, int minute) {
        DatePickerPanel datePickerPanel = (DatePickerPanel) this.target;
        // Locale.ROOT with two-digit zero padding turns 9 and 5 into "09:05" whatever the device
        // locale is. The panel's own listener is then told only if one is set.
        datePickerPanel.d.setText(String.format(Locale.ROOT, "%02d:%02d", Integer.valueOf(hourOfDay), Integer.valueOf(minute)));
        DatePickerPanel.OnTimeChangedListener onTimeChangedListener = datePickerPanel.m;
        if (onTimeChangedListener != null) {
            onTimeChangedListener.a(hourOfDay, minute);
        }
    }

    @Override
    public void onActivityResult(Object result) {
        ActivityResult activityResult = (ActivityResult) result;
        AbsFeatureFragment absFeatureFragment = (AbsFeatureFragment) this.target;
        AppLog.info(absFeatureFragment.getLogTag(), "registerForActivityResult=" + (activityResult != null ? Integer.valueOf(activityResult.getResultCode()) : null));
        // A result code of -1 is Activity.RESULT_OK, so a null result or any other code passes
        // false.
        absFeatureFragment.onLoginStateChanged(activityResult != null && activityResult.getResultCode() == -1);
    }
}
