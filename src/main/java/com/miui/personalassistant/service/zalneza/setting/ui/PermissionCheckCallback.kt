/*
 * Moves the outcome of a permission check onto the UI thread of the fragment's activity. A success
 * posts PermissionCheckRunnable carrying the boolean; an error posts FragmentActionRunnable with 1
 * and drops the error details.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import com.miui.personalassistant.picker.business.list.fragment.FragmentActionRunnable
import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback

/**
 * Posts the permission check result back to the fragment on the UI thread.
 */
class PermissionCheckCallback(val fragment: RecommendationPermissionCheckFragment) : DataCallback<Boolean> {

    override fun onSuccess(data: Boolean) {
        // If the fragment has no activity at this point, nothing is posted and the result is lost.
        fragment.activity?.runOnUiThread(PermissionCheckRunnable(data, fragment))
    }

    override fun onError(errorMsg: CallbackError) {
        fragment.activity?.runOnUiThread(FragmentActionRunnable(fragment, 1))
    }
}
