/*
 * Turns an integer code and a target object into a callable. Invoking it casts the target to the
 * type that code expects, then starts a shortcut refresh, forwards an activity event to the
 * current travel fragment, or returns a label string.
 */
package com.miui.personalassistant.service.shortcut.page.index

import android.app.Application
import com.miui.personalassistant.R
import com.miui.personalassistant.service.travel.base.BaseAllaDorFragment
import com.miui.personalassistant.service.travel.page.AllaDorActivity
import app.task2.TaskScheduler

class ActionInvoker(private val target: Any, private val method: Int) : () -> Any {
    override fun invoke(): Any {
        // Any code other than 0 or 1 falls to the label branch, not just
        // METHOD_GET_ARRIVAL_DATE_LABEL. A target of the wrong type throws ClassCastException.
        return when (method) {
            METHOD_REFRESH_SHORTCUTS -> {
                val viewModel = (target as ShortcutSettingFragment).viewModel
                val application = viewModel.getApplication<Application>()
                // 在后台线程中刷新分组数据
                TaskScheduler.execute(ShortcutRefreshTask(viewModel, application))
                Unit
            }
            METHOD_NOTIFY_TRAVEL_FRAGMENT -> {
                val activity = target as AllaDorActivity
                val fragment = activity.getCurrentFragment()
                // When there is no current fragment, nothing is forwarded and Unit is still
                // returned.
                fragment?.handleActivityEvent(activity)
                Unit
            }
            else -> (target as BaseAllaDorFragment<*>).getString(R.string.pa_travel_manual_record_label_arrival_date)
        }
    }

    companion object {
        internal const val METHOD_REFRESH_SHORTCUTS: Int = 0

        internal const val METHOD_NOTIFY_TRAVEL_FRAGMENT: Int = 1

        internal const val METHOD_GET_ARRIVAL_DATE_LABEL: Int = 2
    }

}
