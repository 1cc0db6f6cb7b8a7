/*
 * Observer that forwards each changed value unchanged, as a plain Object, to the
 * LoginResultCallback stored at construction, so any type check on the value is up to the
 * callback.
 */
package com.miui.personalassistant.service.zalneza.schedule.page;

import androidx.lifecycle.Observer;

public final class ScheduleChangeListener implements Observer {
    public final LoginResultCallback callback;

    public ScheduleChangeListener(LoginResultCallback loginResultCallback) {
        this.callback = loginResultCallback;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object value) {
        int defaultValue = ScheduleFragment.DEFAULT_INT_VALUE;
        this.callback.invoke(value);
    }
}
