/*
 * Applies a user's toggle of a recommendation feature switch. A shared handler gets the first
 * chance and may consume the toggle. Otherwise, turning a feature on runs that feature key's
 * prerequisite checks in a fixed order. The first missing prerequisite prompts through the
 * fragment and yields false. DialogSourceState.pendingFeatureTitle records which feature raised a
 * prompt. The Boolean result then decides between resetting the switch off on the main thread and
 * saving the feature as enabled. Turning a feature off skips every check and is always saved.
 */
package com.miui.personalassistant.service.zalneza.setting.adapter

import android.content.Context
import android.location.LocationManager
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.MapLaunchUtils
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.entity.RecommFuncViewData
import com.miui.personalassistant.service.zalneza.setting.model.RecommSwitchChange
import com.miui.personalassistant.utils.AppPackageUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.renvitra.AiCrLogger
import dialog.DialogSourceState

/**
 * 处理开关状态变化。
 *
 * 1. 先交给 handleSwitchCommChange 处理，已消费则结束
 * 2. 否则检查功能所需的权限，并据此更新功能开关
 */
internal suspend fun RecommFuncDetailAdapter.applyCheckedChange(holder: RecommFuncDetailViewHolder, data: RecommFuncViewData.FunctionItemData, isChecked: Boolean, featureTitle: String, featureKey: String) {
    when {
        // When the shared handler returns true, nothing below runs, so no prerequisite check,
        // data.enable change or saved switch happens for this toggle.
        handleSwitchCommChange(holder, data, isChecked, featureTitle) -> {
            AiCrLogger.logInfo("RecommFuncDetailAdapter", "onCheckedChanged SwitchCommChange consume")
            return
        }
    }

    val source = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
    // Unchecking yields true at once, and keys not listed here also pass. Example: "weather"
    // checked with location granted but GPS off gives the GPS dialog, false, data.enable = false
    // and the switch reset off.
    val grantedRet = if (!isChecked) true else when (featureKey) {
        "restrict_driving", "travel", "metro_code", "weather" -> {
            // The order is foreground location, then the GPS provider, then background location;
            // each toggle shows only the first failing prompt, and the user must toggle again
            // after granting it.
            if (!AppMsgBridge.hasLocationPermission()) {
                // The title is stored before each prompt so the prompt flow can tell which feature
                // asked for it.
                DialogSourceState.pendingFeatureTitle = featureTitle
                fragment.addLocationPermissionReason(source)
                false
            } else if (!isGpsProviderEnabled()) {
                DialogSourceState.pendingFeatureTitle = featureTitle
                fragment.showGpsProviderDialog()
                false
            } else if (!AppMsgBridge.hasBackgroundLocationPermission()) {
                DialogSourceState.pendingFeatureTitle = featureTitle
                fragment.requestBackgroundLocationPermission(source)
                false
            } else true
        }
        "power_bank" -> {
            // power_bank needs the checked package installed before any location check. When it is
            // missing, the install page opens and pendingFeatureTitle is left untouched, unlike
            // the permission branches.
            if (!AppPackageUtils.isAppInstalled(PAApplication.get(), "com.eg.android.AlipayGphone")) {
                MapLaunchUtils.startJumpInstallActivity(
                    PAApplication.get(),
                    "com.eg.android.AlipayGphone",
                    PAApplication.get().getString(R.string.pa_feature_recomm_life_item_power_bank_title),
                    "小爱建议设置页",
                    launchType = null
                )
                false
            } else if (!AppMsgBridge.hasLocationPermission()) {
                DialogSourceState.pendingFeatureTitle = featureTitle
                fragment.addLocationPermissionReason(source)
                false
            } else if (!isGpsProviderEnabled()) {
                DialogSourceState.pendingFeatureTitle = featureTitle
                fragment.showGpsProviderDialog()
                false
            } else if (!AppMsgBridge.hasBackgroundLocationPermission()) {
                DialogSourceState.pendingFeatureTitle = featureTitle
                fragment.requestBackgroundLocationPermission(source)
                false
            } else true
        }
        "parking_assistant" -> {
            // parking_assistant needs Bluetooth connect first and then the same location, GPS and
            // background-location chain as the travel features.
            if (!AppMsgBridge.hasBluetoothConnectPermission()) {
                DialogSourceState.pendingFeatureTitle = featureTitle
                if (AppMsgBridge.hasBluetoothConnectPermission().not()) {
                    // The object returned by requestBluetoothConnect is appended to
                    // fragment.reasons rather than shown here.
                    fragment.reasons.add(AppMsgBridge.requestBluetoothConnect(source))
                }
                false
            } else if (!AppMsgBridge.hasLocationPermission()) {
                DialogSourceState.pendingFeatureTitle = featureTitle
                fragment.addLocationPermissionReason(source)
                false
            } else if (!isGpsProviderEnabled()) {
                DialogSourceState.pendingFeatureTitle = featureTitle
                fragment.showGpsProviderDialog()
                false
            } else if (!AppMsgBridge.hasBackgroundLocationPermission()) {
                DialogSourceState.pendingFeatureTitle = featureTitle
                fragment.requestBackgroundLocationPermission(source)
                false
            } else true
        }
        "iot" -> {
            // The iot and menstrual branches only check that a package is installed; a missing
            // package opens its install page and fails the toggle.
            if (AppPackageUtils.isAppInstalled(PAApplication.get(), "com.xiaomi.smarthome").not()) {
                MapLaunchUtils.startJumpInstallActivity(
                    PAApplication.get(),
                    "com.xiaomi.smarthome", // 包名
                    from = "小爱建议设置页", // 来源
                    launchType = null
                )
                false
            } else true
        }
        "boarding_reminder" -> {
            if (!AppMsgBridge.hasBluetoothConnectPermission()) {
                DialogSourceState.pendingFeatureTitle = featureTitle
                if (AppMsgBridge.hasBluetoothConnectPermission().not()) {
                    fragment.reasons.add(AppMsgBridge.requestBluetoothConnect(source))
                }
                false
            } else true
        }
        "menstrual" -> {
            if (AppPackageUtils.isAppInstalled(PAApplication.get(), "com.mi.health").not()) {
                MapLaunchUtils.startJumpInstallActivity(
                    PAApplication.get(),
                    "com.mi.health", // 包名
                    from = "小爱建议设置页", // 来源
                    launchType = null
                )
                false
            } else true
        }
        "anniversary", "schedule", "countdown" -> {
            // Every calendar permission must be held; if any one is missing, the calendar hint is
            // added.
            if (!AppMsgBridge.hasAllPermissions(*AppMsgBridge.CALENDAR_PERMISSIONS)) {
                DialogSourceState.pendingFeatureTitle = featureTitle
                fragment.addCalendarPermissionHint(source)
                false
            } else true
        }
        "movie_reminder" -> {
            // movie_reminder readiness is decided entirely by RecommSwitchChange, and its Boolean
            // is used as the result.
            RecommSwitchChange.isMovieReminderReady(fragment)
        }
        else -> true
    }

    AiCrLogger.logInfo("RecommFuncDetailAdapter", "handlePermissionChange isChecked:$isChecked, permissionChangeResult:$grantedRet")
    if (isChecked) {
        if (!grantedRet) {
            // The model is cleared before the view reset so the row data matches the switch that
            // is forced off.
            data.enable = false
            // The reset touches a view, which Android requires on the main thread, while this
            // suspend function may be running on another dispatcher.
            withContext(Dispatchers.Main) {
                resetPermissionSwitch(holder)
            }
        } else {
            // This uses the row data's title and key, not the featureTitle and featureKey
            // parameters; a null title or key throws here.
            RecommFuncDetailAdapter.updateFeatureSwitch(data.title!!, data.featureKey!!, true)
            data.enable = true
        }
    } else {
        // Turning a feature off always clears it and saves false, with no prerequisite check.
        data.enable = false
        RecommFuncDetailAdapter.updateFeatureSwitch(data.title!!, data.featureKey!!, false)
    }
}

/**
 * GPS 定位是否开启，出错时视为未开启。
 */
private fun isGpsProviderEnabled(): Boolean {
    // Any failure, such as a missing service or a failed cast, counts as GPS off, so the caller
    // shows the GPS dialog.
    return try {
        val locationManager = PAApplication.get().getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    } catch (e: Exception) {
        Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
        false
    }
}
