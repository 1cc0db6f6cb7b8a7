/*
 * Handles a tap on a feature card. It reads whether CTA is still needed and fetches the
 * privacy-hidden feature keys from a content provider. It then takes exactly one path, in priority
 * order: the CTA dialog, the update-privacy dialog for hidden keys, or opening the feature page on
 * the main thread. Any provider failure yields an empty hidden list, so the tap falls through to
 * opening the page.
 */
package com.miui.personalassistant.service.zalneza.setting.adapter

import android.text.TextUtils
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.common.communication.AppMsgBridge
import com.miui.personalassistant.service.zalneza.common.communication.StringListTypeToken
import com.miui.personalassistant.service.zalneza.common.util.ErrorReporter
import com.miui.personalassistant.service.zalneza.common.util.JsonHelper
import com.miui.personalassistant.service.zalneza.onetrack.common.OneTrackSettingPageDialogOpenSource
import com.miui.personalassistant.service.zalneza.setting.ui.RecommendationNewActivity
import com.miui.personalassistant.utils.AppLog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import dialog.DialogSourceState

/**
 * 处理功能点击事件。
 *
 * 1. 若需要 CTA：请求 CTA 弹窗
 * 2. 若功能在隐私隐藏列表中：交由 AppMsgBridge 处理
 * 3. 否则：打开功能页 + 埋点
 */
internal suspend fun RecommFuncDetailAdapter.runFuncClick(featureKey: String, featureTitle: String) {
    val needCta = AppMsgBridge.isCtaNeeded()
    // The provider returns a Bundle whose "data" holds a JSON string list. A null bundle, or
    // missing or empty data, logs the bundle's code and message and gives an empty list.
    val hiddenFeatureKeys = try {
        val bundle = PAApplication.get().contentResolver.call(
            "com.xiaomi.zalneza.intention.AssistantContentProvider",
            "getPrivacyHiddenFeature",
            null, null
        )
        val featureKeyJson = bundle?.getString("data") ?: ""
        if (TextUtils.isEmpty(featureKeyJson)) {
            // With a null bundle the logged code is -1 and the message is the default text.
            val code = bundle?.getInt("code") ?: -1
            val message = bundle?.getString("message") ?: "featureKeyJson is empty"
            AppLog.error(
                "ZalneZa_AppMsgBridge",
                "getPrivacyHiddenFeature fail code:$code message:$message"
            )
            emptyList()
        } else {
            JsonHelper.fromJsonList(
                featureKeyJson,
                StringListTypeToken()
            ).also {
                AppLog.info(
                    "ZalneZa_AppMsgBridge",
                    "getPrivacyHiddenFeature result:$it"
                )
            }
        }
    } catch (e: java.lang.Exception) {
        // Every exception from the provider call or the JSON parse is logged and reported, and the
        // hidden list becomes empty.
        AppLog.errorWithException("ZalneZa_AppMsgBridge", "getPrivacyHiddenFeature error", e)
        ErrorReporter.reportError("ZalneZa_AppMsgBridge", e)
        emptyList()
    }

    AppLog.info("RecommFuncDetailAdapter", "handleFuncClick featureKey:$featureKey, needCTA:$needCta, hiddenFeatureKeys:$hiddenFeatureKeys")
    // The CTA check wins even when the key is hidden. If the activity is not a
    // RecommendationNewActivity, the tap does nothing.
    if (needCta) {
        val act = activity
        if (act is RecommendationNewActivity) {
            val openSource = OneTrackSettingPageDialogOpenSource.SCENE_SWITCH
            DialogSourceState.pendingFeatureTitle = featureTitle
            act.requestCtaDialog(openSource)
        }
    } else if (hiddenFeatureKeys.contains(featureKey)) {
        AppMsgBridge.requestShowUpdatePrivacyDialog()
    } else {
        // 切换到主线程处理页面跳转
        withContext(Dispatchers.Main) {
            this@runFuncClick.openFeatureAndTrack(featureKey, featureTitle)
        }
    }
}
