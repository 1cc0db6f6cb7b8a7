/*
 * Decides whether a toggled feature switch may take effect, and stores the outcome.
 * handleCheckedChange first offers the change to handleSwitchCommChange. Otherwise, when the
 * switch is turned on, it checks that feature's prerequisites: location permission and GPS, an
 * installed app, calendar or trip permission, or movie reminder readiness. If one is missing, it
 * starts the matching hint, dialog, request or install page and turns the switch back off on the
 * main thread. When the feature is allowed, or the switch is turned off, saveFeatureState stores
 * the new state and itemData.enable follows it.
 */
package com.miui.personalassistant.service.zalneza.setting.adapter

import android.content.Context
import android.location.LocationManager
import android.util.Log
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.LaunchUtils
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.entity.RecommFuncViewData
import com.miui.personalassistant.service.zalneza.setting.model.RecommSwitchChange
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationFragment
import com.miui.personalassistant.utils.AppInfoUtil
import com.miui.personalassistant.utils.AppLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.AiRecoLogger
import dialog.DialogSourceState

/**
 * Everything here runs on the caller's dispatcher, which is IO when called from
 * CheckedChangeListener. Only the switch reset moves to Dispatchers.Main.
 */
internal suspend fun RecommFuncDetailAdapter.handleCheckedChange(
    holder: RecommFuncViewHolder,
    itemData: RecommFuncViewData.FunctionItemData,
    isChecked: Boolean,
    featureTitle: String,
    featureKey: String,
) {
    // When the common switch handler consumes the change, nothing is saved and itemData.enable
    // keeps its value.
    if (handleSwitchCommChange(holder, itemData, isChecked, featureTitle)) {
        AiRecoLogger.info("RecommFuncDetailAdapter", "onCheckedChanged SwitchCommChange consume")
        return
    }
    // Every hint, dialog and permission request started below is tagged with this switch scene as
    // its source.
    val source = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
    // Each branch yields whether the feature may be enabled now. False means a hint, dialog,
    // permission request or install page was started instead. This is evaluated only when the switch
    // was turned on.
    val result = if (!isChecked) true else when (featureKey) {
        "restrict_driving",
        "travel",
        "metro_code",
        "weather",
            -> {
            // locationFeatureResult checks location permission, then the GPS provider, then
            // background location.
            locationFeatureResult(fragment, source, featureTitle)
        }

        "menstrual" -> {
            // Without the health app, the install page opens with a null title and the switch is
            // reverted.
            if (AppInfoUtil.isAppInstalled(
                    PAApplication.instance,
                    "com.mi.health"
                )
            ) {
                true
            } else {
                LaunchUtils.startJumpInstallActivity(
                    PAApplication.instance,
                    "com.mi.health",
                    null,
                    "小爱建议设置页",
                )
                false
            }
        }

        "anniversary",
        "schedule",
        "countdown",
            -> {
            if (AppMsgBridge.hasPermissions(*AppMsgBridge.CALENDAR_PERMISSIONS)) {
                true
            } else {
                // The pending title is recorded before each hint or request is started; every
                // refusal branch below does the same.
                DialogSourceState.pendingFeatureTitle = featureTitle
                fragment.addCalendarPermissionHint(source)
                false
            }
        }

        "boarding_reminder" -> {
            if (AppMsgBridge.hasTripPermission()) {
                true
            } else {
                DialogSourceState.pendingFeatureTitle = featureTitle
                if (!AppMsgBridge.hasTripPermission()) {
                    // The trip permission request is only appended to the fragment's
                    // permissionRequests list here.
                    fragment.permissionRequests.add(AppMsgBridge.createTripPermissionRequest(source))
                }
                false
            }
        }

        "iot" -> {
            if (AppInfoUtil.isAppInstalled(
                    PAApplication.instance,
                    "com.xiaomi.smarthome"
                )
            ) {
                true
            } else {
                LaunchUtils.startJumpInstallActivity(
                    PAApplication.instance,
                    "com.xiaomi.smarthome",
                    null,
                    "小爱建议设置页",
                )
                false
            }
        }

        "power_bank" -> {
            // Alipay must be installed before the location checks run. For example, if Alipay is
            // installed but GPS is off, locationFeatureResult shows the GPS dialog and returns
            // false, so the switch is reverted.
            if (!AppInfoUtil.isAppInstalled(
                    PAApplication.instance,
                    "com.eg.android.AlipayGphone",
                )
            ) {
                LaunchUtils.startJumpInstallActivity(
                    PAApplication.instance,
                    "com.eg.android.AlipayGphone",
                    PAApplication.instance.getString(R.string.pa_feature_recomm_life_item_power_bank_title),
                    "小爱建议设置页",
                )
                false
            } else {
                locationFeatureResult(fragment, source, featureTitle)
            }
        }

        "parking_assistant" -> {
            // Trip permission is checked first, and the location checks run only after it is
            // granted.
            if (!AppMsgBridge.hasTripPermission()) {
                DialogSourceState.pendingFeatureTitle = featureTitle
                if (!AppMsgBridge.hasTripPermission()) {
                    fragment.permissionRequests.add(AppMsgBridge.createTripPermissionRequest(source))
                }
                false
            } else {
                locationFeatureResult(fragment, source, featureTitle)
            }
        }

        "movie_reminder" -> {
            // The result comes straight from prepareMovieReminder, so false reverts the switch
            // like any other refusal.
            RecommSwitchChange.prepareMovieReminder(fragment)
        }

        else -> true
    }
    AiRecoLogger.info("RecommFuncDetailAdapter", "handlePermissionChange isChecked:$isChecked, permissionChangeResult:$result")
    if (isChecked) {
        if (!result) {
            // The item is marked disabled before the visible switch is flipped back, so the data
            // and the UI agree.
            itemData.enable = false
            // The switch is a view, so its reset runs on the main thread while this coroutine
            // waits.
            withContext(Dispatchers.Main) {
                resetSwitchChecked(holder)
            }
        } else {
            RecommFuncDetailAdapter.saveFeatureState(
                itemData.title!!,
                itemData.featureKey!!,
                true
            )
            itemData.enable = true
        }
    } else {
        // Turning a switch off skips every prerequisite check and always stores false.
        itemData.enable = false
        RecommFuncDetailAdapter.saveFeatureState(
            itemData.title!!,
            itemData.featureKey!!,
            false
        )
    }
}

/**
 * LocationManager is queried again on every read. Any exception, including a failed cast, yields
 * false, which makes locationFeatureResult show the GPS dialog.
 */
private val isGpsProviderEnabled: Boolean
    get() = try {
        PAApplication.instance.getSystemService(Context.LOCATION_SERVICE).run {
            this as LocationManager
            isProviderEnabled(LocationManager.GPS_PROVIDER)
        }
    } catch (e: Exception) {
        AppLogger.enabled
        Log.e("ZalneZa_LocationUtils", "isProviderEnabled error", e)
        false
    }

/**
 * The checks stop at the first missing prerequisite, show its hint and return false. For example,
 * with permission granted and GPS on but no background location permission, it shows the
 * background hint and returns false.
 */
private fun locationFeatureResult(
    fragment: RecommendationFragment,
    source: OneTrackSettingPageDialogOpenSource,
    featureTitle: String
): Boolean {
    val requestPermissionResult = if (!AppMsgBridge.hasLocationPermission()) {
        DialogSourceState.pendingFeatureTitle = featureTitle
        fragment.showLocationPermissionHint(source)
        false
    } else {
        if (isGpsProviderEnabled) {
            if (!AppMsgBridge.hasBackgroundLocationPermission()) {
                DialogSourceState.pendingFeatureTitle = featureTitle
                fragment.showBackgroundLocationHint(source)
                false
            } else {
                true
            }
        } else {
            DialogSourceState.pendingFeatureTitle = featureTitle
            fragment.showGpsProviderDialog()
            false
        }
    }
    return requestPermissionResult
}
