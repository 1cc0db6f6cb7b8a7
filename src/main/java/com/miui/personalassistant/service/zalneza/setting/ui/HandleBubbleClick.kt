/*
 * Handles a tap on the top bubble by walking the user through the feature's prerequisites one at a
 * time. handleBubbleClick defers to the activity's CTA dialog when it is needed, otherwise runs
 * handleBubblePermissionClick, and records the click in either case. The permission walk checks
 * GPS, foreground location, background location, account, notification permission and the user
 * experience switch, in that order. It stops at the first missing one and shows only that prompt,
 * so each later check runs only after every earlier one passes.
 */
package com.miui.personalassistant.service.zalneza.setting.ui

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.location.LocationManager
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackDialogExposeType
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource.TOP_BUBBLE
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.XiaomiAccountUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dialog.DialogSourceState
import app.track2.AnalyticsTracker

suspend fun RecommendationFragment.handleBubbleClick() {
    //1. cta
    val isCTANeeded: Boolean = AppMsgBridge.isCtaNeeded()
    AppLog.debug(logTag, "handleBubbleClick needCTA:$isCTANeeded")
    // The cast requires the fragment to be hosted by RecommendationNewActivity. Any other host
    // throws ClassCastException here.
    if (isCTANeeded) {
        // CTA对话框展示逻辑在RecommendationNewActivity中
        (activity as RecommendationNewActivity).requestCtaDialog(TOP_BUBBLE)
    } else {
        handleBubblePermissionClick()
    }
    // The click is tracked after either branch returns, so it is recorded even when the CTA dialog
    // was shown instead of the permission walk. The element code is derived from the bubble's
    // current text.
    AnalyticsTracker.trackClick(
        /* eventId = */ "603.34.1.1.34919",
        /* values = */ hashMapOf<String, Any>(
            "page_open_way" to (RecommendationNewActivity.pageOpenWay ?: "其他"),
            "click_element_text" to RecommendationFragment.getBubbleElementCode(this, bubbleTipView?.getBubbleText()),
        )
    )
}

/**
 * Example: with GPS on and foreground location granted but background location denied, the walk
 * ends at appendBackgroundLocationReason. The account, notification and user experience checks
 * never run on that tap.
 */
private suspend fun RecommendationFragment.handleBubblePermissionClick() {
    //2. gps
    val isGPSOpen = try {
        val locationManager = PAApplication.instance!!.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
    } catch (e: Exception) {
        false
    }
    val msg = "handleBubblePermissionClick checkGPSServiceIsOpen:$isGPSOpen"
    AppLog.info(logTag, msg)

    if (!isGPSOpen) {
        // Dialogs must be shown on the main thread, and this suspend function does not fix the
        // dispatcher it runs on.
        withContext(Dispatchers.Main) {
            showLocationSourceDialog()
        }
        return
    }

    //3. 前台定位
    val isFrontLocationPermissionGranted = AppMsgBridge.hasLocationPermission()
    AppLog.debug(logTag, "handleBubblePermissionClick checkFrontLocationPermission:$isFrontLocationPermissionGranted")
    if (!isFrontLocationPermissionGranted) {
        appendLocationReason(TOP_BUBBLE)
        return
    }

    //4. 后台定位权限
    val isBackgroundLocationPermissionGranted = AppMsgBridge.hasBackgroundLocationPermission()
    AppLog.debug(logTag, "handleBubblePermissionClick checkBackgroundLocationPermission:$isBackgroundLocationPermissionGranted")
    if (!isBackgroundLocationPermissionGranted) {
        appendBackgroundLocationReason(TOP_BUBBLE)
        return
    }

    //5. 小米账号
    val isValidMiAccount = XiaomiAccountUtil.isValidMiAccount(PAApplication.instance)
    AppLog.debug(logTag, "handleBubblePermissionClick isValidMiAccount:$isValidMiAccount")
    if (!isValidMiAccount) {
        Utils.showXiaomiAccountDialog(requireContext(), launcher)
        val openSource = TOP_BUBBLE.openSource
        val exposeType = OneTrackDialogExposeType.ACCOUNT.exposeType
        val map = hashMapOf<String, Any?>()
        map["page_open_way"] = RecommendationNewActivity.pageOpenWay
        // The pending feature title is prefixed only if TOP_BUBBLE and SCENE_SWITCH share an open
        // source value. Otherwise the TOP_BUBBLE source is sent unchanged.
        map["expose_element_source"] = if (openSource == OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource) {
            DialogSourceState.pendingFeatureTitle + OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource
        } else {
            openSource
        }
        map["expose_element_text"] = exposeType
        AnalyticsTracker.trackExpose("603.34.3.1.34922", map)
        return
    }

    //6. ui弹窗-通知权限弹窗
    val checkNotificationPermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        val curContext = PAApplication.instance!!
        val permission = ContextCompat.checkSelfPermission(curContext, "android.permission.POST_NOTIFICATIONS")
        permission == PackageManager.PERMISSION_GRANTED
    } else {
        PAApplication.instance?.let {
            NotificationManagerCompat.from(it).areNotificationsEnabled()
        } ?: false
    }
    AppLog.debug(logTag, "handleBubblePermissionClick checkNotificationPermission:${checkNotificationPermission}")
    if (!checkNotificationPermission) {
        withContext(Dispatchers.Main) {
            requestNotificationPermission()
        }
        return
    }

    AppLog.info(logTag, "handleBubblePermissionClick isCheckUpdater:false")

    // 7. 用户体验计划是否开启
    val isUserExperienceSwitch = AppMsgBridge.requestUserExperienceSwitch()
    // The privacy activity is started outside the fragment's task. If starting it throws, the
    // exception is only logged and the exposure event is not sent.
    if (!isUserExperienceSwitch) {
        try {
            val intent = Intent().apply {
                component = ComponentName(
                    "com.xiaomi.aicr",
                    "com.xiaomi.aicr.PrivacyManagerActivity"
                )
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            }
            startActivity(intent)
            val openSource = TOP_BUBBLE.openSource
            val exposeType = OneTrackDialogExposeType.USER_EXPERIENCE.exposeType
            val map = hashMapOf<String, Any?>()
            map["page_open_way"] = RecommendationNewActivity.pageOpenWay
            map["expose_element_source"] = if (openSource == OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource) {
                DialogSourceState.pendingFeatureTitle + OneTrackSettingPageDialogOpenSource.SCENE_SWITCH.openSource
            } else {
                openSource
            }
            map["expose_element_text"] = exposeType
            AnalyticsTracker.trackExpose("603.34.3.1.34922", map)
        } catch (e: Exception) {
            AppLog.info(logTag, "open ai wisdom center privacy Activity failed $e")
        }

    }
}
