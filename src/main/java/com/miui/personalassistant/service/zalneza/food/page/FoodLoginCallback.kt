/*
 * Receives FoodViewModel login results: on success it opens the shelf-life page at the base URL
 * plus the fragment's path, and on failure it asks the fragment to add a login callback again.
 */
package com.miui.personalassistant.service.zalneza.food.page

import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.utils.AppLog

class FoodLoginCallback(val fragment: FoodFragment) : (Boolean) -> Unit {

    override fun invoke(isSuccess: Boolean) {
        AppLog.info(fragment.logTag6, "onLogin = $isSuccess")
        if (isSuccess) {
            // requireContext throws if the fragment is detached.
            Utils.startUriActivityNewTask(
                fragment.requireContext(),
                Utils.getEnvironmentBaseUrl() + fragment.shelfLifeUrl
            )
        } else {
            fragment.addMiLoginCallback()
        }
    }
}
