/*
 * Adapts the login-state check result back to the permission-check fragment and also acts as a
 * delete hook. Each method casts target to the type it needs.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import com.miui.miuiwidget.servicedelivery.appitem.UiActionRunnable
import com.miui.personalassistant.service.zalneza.common.util.callback.DataCallback
import com.miui.personalassistant.service.zalneza.common.util.callback.CallbackError
import com.miui.personalassistant.travelservice.item.ExternalDeleteAchieve
import com.miui.personalassistant.travelservice.item.ManualItemViewBinder

class ResultCallbackAdapter(
    val target: Any
) : DataCallback<Any?>, ExternalDeleteAchieve {
    override fun onSuccess(t: Any?) {
        // Both callbacks throw if target is not a RecommendationPermissionCheckFragment, and they
        // do nothing when the fragment has no activity.
        val isEnableSuccess = t as Boolean
        val fragment = target as RecommendationPermissionCheckFragment
        fragment.activity?.runOnUiThread(
            NotificationPermissionCheckRunnable(isEnableSuccess, fragment)
        )
    }

    override fun onError(errorInfo: CallbackError) {
        val fragment = target as RecommendationPermissionCheckFragment
        fragment.activity?.runOnUiThread(
            UiActionRunnable(fragment, 1)
        )
    }

    /**
     * Here target must be a ManualItemViewBinder, so one instance can only serve one of its two
     * roles.
     */
    override fun delete() {
        (target as ManualItemViewBinder).delete()
    }
}
