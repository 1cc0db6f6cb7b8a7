/*
 * Handles a login-state result for the schedule fragment; implementing (Boolean) -> Unit lets it
 * be called like a plain function.
 */
package com.miui.personalassistant.service.zalneza.schedule.page

import android.util.Log
import com.miui.personalassistant.service.zalneza.common.util.Utils

class ScheduleLoginCallback(private val fragment: ScheduleFragment) : (Boolean) -> Unit {
    override fun invoke(isLogin: Boolean) {
        val requestCode = ScheduleFragment.DEFAULT_INT_VALUE
        if (isLogin) {

            Log.i(fragment.logTag, "onLogin = ture")
            // The fragment's travelInfoUrl is appended directly to the environment base URL, with
            // no separator added.
            Utils.startUriActivityWithFlags(
                fragment.requireContext(),
                Utils.getEnvironmentBaseUrl() + fragment.travelInfoUrl
            )
        } else {
            // When not logged in, no page is opened; the fragment's addMiLoginCallback is called
            // instead.
            fragment.addMiLoginCallback()
        }
    }
}
