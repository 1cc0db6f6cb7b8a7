/*
 * Checks the conditions the recommendation feature needs, in a fixed priority order, and emits a
 * single PermissionResult for the first one that fails. Each result pairs bubble text from string
 * resources with a status type string. The order is CTA consent, location permission, the GPS
 * provider, background location, a valid account, notification permission and the user-experience
 * switch. If every check passes, the result has empty text and the status "nothing". The flow runs
 * on Dispatchers.IO, and functionViewLiveData holds the tab display data for observers.
 */
package com.miui.personalassistant.service.zalneza.setting.model

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.annotation.Keep
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.BaseViewModel
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.setting.entity.RecommFuncViewData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.XiaomiAccountUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn

class RecommendationViewModel : BaseViewModel() {

    val functionViewLiveData: MutableLiveData<FunctionViewDataResult> = MutableLiveData()

    companion object {
        private const val TAG = "RecommendationViewModel"

        // Each branch emits one result and then returns, so a collector gets the highest-priority
        // failure and no later checks run.
        fun checkPermissionAndUpdateBubble(context: Context) = flow {
            var permissionResult: PermissionResult
            // Only the two blocking cases are handled here. When neither applies, control falls
            // through to the GPS check below.
            when {
                AppMsgBridge.isCtaNeeded() -> {
                    permissionResult = PermissionResult(
                        PAApplication.appContext
                            .getString(R.string.pa_feature_hint_tip_agree_cta),
                        "need_cta"
                    )
                    emit(permissionResult)
                    return@flow
                }

                !AppMsgBridge.hasLocationPermission() -> {
                    permissionResult = PermissionResult(
                        PAApplication.appContext
                            .getString(R.string.pa_feature_hint_lack_location_permission),
                        "lack_of_location_permission"
                    )
                    emit(permissionResult)
                    return@flow
                }
            }

            var isProviderEnabled = false
            try {
                val locationManager =
                    PAApplication.appContext.getSystemService(Context.LOCATION_SERVICE) as LocationManager
                // Only the GPS provider is checked, so a device with only network location turned
                // on still counts as provider closed.
                isProviderEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
            } catch (e: Exception) {
                // 出现异常时按GPS未开启处理
            }
            if (!isProviderEnabled) {
                permissionResult = PermissionResult(
                    PAApplication.appContext
                        .getString(R.string.pa_feature_hint_location_provider_close),
                    "gps_is_not_provider"
                )
                emit(permissionResult)
                return@flow
            }

            if (!AppMsgBridge.hasBackgroundLocationPermission()) {
                permissionResult = PermissionResult(
                    PAApplication.appContext
                        .getString(R.string.pa_feature_hint_lack_background_location_permission),
                    "lack_of_background_location_permission"
                )
                emit(permissionResult)
                return@flow
            }
            // If the account check throws, the exception is only logged and the check counts as
            // passed, so evaluation continues to notifications.
            try {
                val isValidMiAccount = XiaomiAccountUtil.isValidMiAccount(context)
                AppLog.info(TAG, "checkMiAccountLoginState isValidMiAccount=$isValidMiAccount")
                if (!isValidMiAccount) {
                    permissionResult = PermissionResult(
                        PAApplication.appContext
                            .getString(R.string.pa_feature_hint_no_login_mi_account),
                        "mi_account_not_login"
                    )
                    emit(permissionResult)
                    return@flow
                }
            } catch (e: Exception) {
                AppLog.info(TAG, "checkMiAccountLoginState exception $e")
            }

            // On API 33 and above this is the POST_NOTIFICATIONS runtime permission. Below that,
            // it is whether notifications are enabled for the app, and a null app context counts
            // as not allowed.
            val hasNotificationPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                ContextCompat.checkSelfPermission(PAApplication.appContext, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
            } else {
                PAApplication.appContext?.let { NotificationManagerCompat.from(it).areNotificationsEnabled() } ?: false
            }

            // The user-experience switch is checked only once notifications are allowed. For
            // example, notifications granted with the switch off gives "join_test", and
            // notifications denied gives "lack_of_notification_permission" whatever the switch is.
            if (hasNotificationPermission) {
                if (!AppMsgBridge.requestUserExperienceSwitch()) {
                    permissionResult = PermissionResult(
                        PAApplication.appContext
                            .getString(R.string.pa_feature_hint_user_experience_bubble_text),
                        "join_test"
                    )
                    emit(permissionResult)
                    return@flow
                }

                // All checks passed, so there is no bubble text to show.
                permissionResult = PermissionResult("", "nothing")
                emit(permissionResult)
                return@flow
            } else {
                permissionResult = PermissionResult(
                    PAApplication.appContext
                        .getString(R.string.pa_feature_hint_view_notification),
                    "lack_of_notification_permission"
                )
                emit(permissionResult)
            }
        }.flowOn(Dispatchers.IO)
    }

    @Keep
    data class PermissionResult(
        val bubbleText: String,
        val bubbleStatusType: String
    )

    /**
     * 功能Tab页展示信息
     */
    @Keep
    data class FunctionViewDataResult(
        val needRefreshTab: Boolean,
        val functionViewData: List<RecommFuncViewData>,
    )
}
