/*
 * Lifecycle Observer that forwards each emitted Boolean unchanged to the login callback.
 */
package com.miui.personalassistant.service.zalneza.schedule.page

import androidx.lifecycle.Observer

class ScheduleObserver(private val callback: ScheduleLoginCallback) : Observer<Boolean> {
    override fun onChanged(value: Boolean) {
        callback.invoke(value)
    }
}
