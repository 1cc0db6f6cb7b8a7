/*
 * Handles a tap on a feature card. If CTA consent is needed, handleFuncClick asks
 * RecommendationNewActivity for the CTA dialog and stops. A feature whose key is in the
 * privacy-hidden list from the assistant's content provider triggers the update-privacy dialog
 * instead. Any other feature has its page opened by openFeatureActivity on the main thread.
 */
package com.miui.personalassistant.service.zalneza.setting.adapter

import android.text.TextUtils
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.util.ErrorReporter
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.common.communication.StringListTypeToken
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import com.miui.personalassistant.utils.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dialog.DialogSourceState

internal suspend fun RecommFuncDetailAdapter.handleFuncClick(
    featureKey: String,
    featureTitle: String
) {
    val needCTA = AppMsgBridge.isCtaNeeded()
    // The hidden list is fetched on every click, before the CTA check, so the content provider
    // call happens even when the CTA branch ends the flow.
    val hiddenFeatureKeys = getHiddenFeatureKeys()
    AppLog.info(
        "RecommFuncDetailAdapter",
        "handleFuncClick featureKey:$featureKey" +
                ", needCTA:$needCTA, hiddenFeatureKeys:$hiddenFeatureKeys"
    )
    if (needCTA) {
        // If the host is another activity type, the CTA case still returns without showing
        // anything.
        if (activity is RecommendationNewActivity) {
            DialogSourceState.pendingFeatureTitle = featureTitle
            (activity as RecommendationNewActivity).requestCtaDialog(
                OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
            )
        }
        return
    }
    if (hiddenFeatureKeys.contains(featureKey)) {
        AppMsgBridge.requestShowUpdatePrivacyDialog()
        return
    }
    withContext(Dispatchers.Main) {
        openFeatureActivity(featureKey, featureTitle)
    }
}

// Asks the assistant's content provider which feature keys are hidden for privacy reasons.
private fun getHiddenFeatureKeys(): List<String?> {
    // Any failure yields an empty list, which treats no feature as hidden.
    return try {
        val bundle = PAApplication.instance.contentResolver.call(
            "com.xiaomi.zalneza.intention.AssistantContentProvider",
            "getPrivacyHiddenFeature",
            null,
            null
        )
        // A null bundle and a missing "data" entry both end up as an empty string and take the
        // failure branch, where a missing code is logged as -1.
        val featureKeyJson = bundle?.getString("data") ?: ""
        if (TextUtils.isEmpty(featureKeyJson)) {
            val code = bundle?.getInt("code") ?: -1
            val message = bundle?.getString("message") ?: "featureKeyJson is empty"
            AppLog.warning("ZalneZa_AppMsgBridge", "getPrivacyHiddenFeature fail code:$code message:$message")
            emptyList()
        } else {
            // The data is parsed as a JSON array of strings, and its elements may be null.
            val result: List<String?> = JsonHelper.fromJsonList(featureKeyJson, StringListTypeToken())
            AppLog.info("ZalneZa_AppMsgBridge", "getPrivacyHiddenFeature result:$result")
            result
        }
    } catch (e: Exception) {
        AppLog.errorWithException("ZalneZa_AppMsgBridge", "getPrivacyHiddenFeature error", e)
        ErrorReporter.reportError("ZalneZa_AppMsgBridge", e)
        emptyList()
    }
}
