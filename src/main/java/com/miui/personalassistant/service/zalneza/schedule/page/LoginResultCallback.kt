/*
 * Handles the login result: when signed in, it opens the travel-info page in a new task, using a
 * URL built from the environment base URL plus the fragment's travel path. Otherwise it asks the
 * fragment to add a login callback.
 */
package com.miui.personalassistant.service.zalneza.schedule.page

import android.util.Log
import com.miui.personalassistant.service.zalneza.common.util.Utils

class LoginResultCallback(private val fragment: ScheduleFragment) : (Any) -> Unit {
    override fun invoke(result: Any): Unit {
        // A result that is not a Boolean throws ClassCastException here.
        val loggedIn = result as Boolean
        val defaultIntValue = ScheduleFragment.DEFAULT_INT_VALUE
        if (loggedIn) {
            Log.i(fragment.scheduleTag, "onLogin = ture")
            val requireContext = fragment.requireContext()
            Utils.startUriActivityNewTask(requireContext, StringBuilder(
                Utils.getEnvironmentBaseUrl()).append(
                fragment.travelInfoUrl).toString())
        } else {
            fragment.addMiLoginCallback()
        }
        return Unit
    }
}
