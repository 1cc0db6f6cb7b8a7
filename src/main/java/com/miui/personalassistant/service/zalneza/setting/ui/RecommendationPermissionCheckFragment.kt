/*
 * Base fragment that runs the recommendation feature's entry checks on a background coroutine, in
 * a fixed order: the CTA gate, the GPS provider, foreground location, then background location.
 * Only when every check passes does it check the login state, whose result arrives in
 * ResultCallbackAdapter. Each blocking step is reported through toast hooks that subclasses
 * override. On Android 13 and later it also registers a multi-permission launcher that runs a
 * permission-check action after every result and a notification action on grant.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.content.Context
import android.content.Intent
import android.location.LocationManager
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.StringRes
import androidx.annotation.WorkerThread
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.util.AppWidgetUtil
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.StringUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.model.RecommendFragmentViewModel
import com.miui.personalassistant.utils.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.AiRecoLogger

abstract class RecommendationPermissionCheckFragment : Fragment() {

    /**
     * Collects the values AppMsgBridge returns for each location permission that still has to be
     * requested.
     */
    val permissionReasons = ArrayList<String>()
    val permissionTag = "RecommendationPermissionCheckFragment"

    var viewModel: RecommendFragmentViewModel? = null
    var permissionLauncher: ActivityResultLauncher<Array<String>>? = null
    var settingsLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(this)[RecommendFragmentViewModel::class.java]
        // The launcher has to be registered in onCreate, before the fragment starts. Below Android
        // 13 it stays null, so callers must null-check it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissionLauncher = registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions(),
                NotificationPermissionCallback(
                    activity, { RecommendationPermissionCheckAction(this).invoke() },
                    { RecommendationNotificationAction(this).invoke() }
                )
            )
        }
    }

    /**
     * 根据情况弹窗问询用户权限
     */
    fun initCheckCTA() {
        // All checks run on the IO dispatcher and are cancelled with the fragment's lifecycle. The
        // toast hooks are therefore called off the main thread, and overrides must switch threads
        // themselves.
        lifecycleScope.launch(Dispatchers.IO) {
            if (AppMsgBridge.isCtaNeeded()) {
                // When the fragment is detached the context is null, and no hint is shown.
                context?.let {
                    val appName = try {
                        // A null label makes !! throw, and the catch turns that into an empty app
                        // name inside the formatted hint.
                        AppWidgetUtil.getAppLabel("com.xiaomi.aicr", it.packageManager)!!
                    } catch (e: Exception) {
                        AiRecoLogger.error("AppUtils", "getAppLabel error", e)
                        ""
                    }
                    showToast(StringUtils.getFormattedString(R.string.pa_feature_hint_tip_agree_cta, appName))
                }
            } else {
                // Any failure while reading the provider counts as GPS being off.
                val gpsEnabled = try {
                    val locationManager = PAApplication.get()
                        .getSystemService(Context.LOCATION_SERVICE) as LocationManager
                    locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                } catch (e: Exception) {
                    false
                }
                // GPS is checked first, so with the provider off the user sees that hint even if
                // permissions are also missing.
                if (!gpsEnabled) {
                    showStringToast(R.string.pa_feature_hint_location_provider_close)
                } else if (AppMsgBridge.hasLocationPermission()) {
                    if (AppMsgBridge.hasBackgroundLocationPermission()) {
                        Utils.checkMiAccountLoginState(ResultCallbackAdapter(this@RecommendationPermissionCheckFragment))
                    } else {
                        showStringToast(R.string.pa_feature_hint_lack_background_location_permission)
                    }
                } else {
                    showStringToast(R.string.pa_feature_hint_lack_location_permission)
                }
            }
        }
    }

    /**
     * Empty default hooks that subclasses override to show feedback.
     */
    open fun showStringToast(@StringRes id: Int) {}

    open fun showToast(text: String) {}

    open fun onPermissionCheckComplete() {}

    /**
     * Adds a reason only when the foreground location permission is missing. getString throws
     * IllegalStateException if the fragment is not attached.
     */
    @WorkerThread
    fun appendLocationReason(oneTrackSettingPageDialogOpenSource: OneTrackSettingPageDialogOpenSource) {
        if (!AppMsgBridge.hasLocationPermission()) {
            val reason = getString(R.string.pa_feature_permission_request_location_permission_reason)
            permissionReasons.add(AppMsgBridge.requestFrontLocationPermission(reason, oneTrackSettingPageDialogOpenSource))
        }
    }

    @WorkerThread
    fun appendBackgroundLocationReason(oneTrackSettingPageDialogOpenSource: OneTrackSettingPageDialogOpenSource) {
        if (!AppMsgBridge.hasBackgroundLocationPermission()) {
            AppLog.info(permissionTag, "actualRequestBackgroundLocationPermission")
            // The toast is posted to the main thread while the rest of the method continues on the
            // calling worker thread.
            lifecycleScope.launch(Dispatchers.Main) {
                Toast.makeText(context, R.string.pa_feature_hint_permission_text, Toast.LENGTH_SHORT)
                    .show()
            }
            val reason = getString(
                R.string.pa_feature_permission_request_background_location_permission_reason
            )
            permissionReasons.add(
                AppMsgBridge.requestBackgroundLocationPermission(reason, oneTrackSettingPageDialogOpenSource)
            )
        }
    }
}
