/*
 * Reacts to a login result: on true it opens the medication info page, built from the environment
 * base URL plus the fragment's path, in a new task; on false it has the fragment register its
 * login callback.
 */
package com.miui.personalassistant.service.zalneza.medicine.page

import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.utils.AppLog

class LoginObserver(private val fragment: MedicineFragment) : (Boolean) -> Unit {
    override fun invoke(onLogin: Boolean) {
        AppLog.info(fragment.logTag, "onLogin = $onLogin")
        if (onLogin) {
            Utils.startUriActivityNewTask(
                fragment.requireContext(),
                "${Utils.getEnvironmentBaseUrl()}${fragment.medicationInfoUrl}"
            )
        } else {
            fragment.addMiLoginCallback()
        }
    }
}
