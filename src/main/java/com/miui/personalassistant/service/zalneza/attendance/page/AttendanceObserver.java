/*
 * Passes each observed value to an attendance callback, which takes it as a Boolean.
 */
package com.miui.personalassistant.service.zalneza.attendance.page;

import androidx.lifecycle.Observer;

public final class AttendanceObserver implements Observer {
    public final AttendanceDataCallback callback;

    public AttendanceObserver(AttendanceDataCallback callback) {
        this.callback = callback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        // A null value passes this cast, but any non-Boolean value throws ClassCastException.
        this.callback.invoke((Boolean) value);
    }
}
