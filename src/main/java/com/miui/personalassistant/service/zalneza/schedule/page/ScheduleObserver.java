/*
 * Lifecycle Observer that passes every emitted value, unchanged, to the wrapped
 * ScheduleCallbackInvoker's invoke on each change.
 */
package com.miui.personalassistant.service.zalneza.schedule.page;

import androidx.lifecycle.Observer;

public final class ScheduleObserver implements Observer {
    public final ScheduleCallbackInvoker callback;

    public ScheduleObserver(ScheduleCallbackInvoker scheduleCallbackInvoker) {
        this.callback = scheduleCallbackInvoker;
    }

    @Override
    public final void onChanged(Object obj) {
        int defaultCode = ScheduleFragment.DEFAULT_CODE;
        this.callback.invoke(obj);
    }
}
