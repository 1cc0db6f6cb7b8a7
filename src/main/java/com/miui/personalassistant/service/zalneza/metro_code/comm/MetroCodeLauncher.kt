/*
 * Starts metro-code payment flows from a widget or another non-activity context. openDefaultPage
 * and launchMetroApp check for a target package and fire a hard-coded deep link parsed with
 * URI_INTENT_SCHEME. The link is started only when some activity resolves it, and a missing
 * default package is sent to an install page instead. launchMetroApp also has a branch that sets a
 * helper on VoiceAssistantAbility and binds its service. Its Boolean tells the caller whether the
 * package was one it handles. showLineInfoUnitView2x2 fills one line badge of a RemoteViews
 * layout.
 */
package com.miui.personalassistant.service.zalneza.metro_code.comm

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.util.Log
import android.view.View
import android.widget.RemoteViews

import com.miui.personalassistant.service.zalneza.ability.VoiceAssistantAbility
import com.miui.personalassistant.service.zalneza.common.util.AppInstallChecker
import com.miui.personalassistant.service.zalneza.common.util.LaunchUtils
import com.miui.personalassistant.service.zalneza.metro_code.entity.MetroCodeLineInfoData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.IntentUtils2

import app.task.ServiceTask

import kotlin.jvm.JvmStatic

object MetroCodeLauncher {
    private const val TAG: String = "MetroCodeWidgetHelper"

    fun openDefaultPage(context: Context, source: String?) {
        val isAlipayInstalled: Boolean = AppInstallChecker.isAppInstalled(context, "com.eg.android.AlipayGphone")
        AppLog.info(TAG, "handleDefaultOpenPage isAlipayInstalled=" + isAlipayInstalled)
        // When the package is installed, the deep link starts only after canIntentBeResolved
        // passes, so an unresolvable link is logged instead of throwing ActivityNotFoundException.
        // When it is missing, the install page opens with the caller's source as instance id, or
        // an empty id when source is null.
        if (isAlipayInstalled) {
            try {
                val intent: Intent = Intent.parseUri(
                    "alipays://platformapi/startapp?appId=ALIPAY_APP_ID&scene=metro&chInfo=ch_example_voice&sceneCode=KF_CHANGSHANG&shareUserId=SHARE_USER_ID&partnerId=ch_example_voice&pikshemo=YES",
                    Intent.URI_INTENT_SCHEME
                )
                if (IntentUtils2.canIntentBeResolved(context, intent)) {
                    // setFlags replaces any flags carried in the parsed URI with NEW_TASK alone.
                    // startActivity needs NEW_TASK when the context is not an Activity.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } else {
                    Log.e("LaunchUtils", "startIntentUri failed canIntentBeResolved false")
                }
            } catch (e: Exception) {
                Log.e("LaunchUtils", "startIntentUri error", e)
            }
        } else {
            LaunchUtils.startJumpInstallActivity(
                context,
                "com.eg.android.AlipayGphone",
                from = "widget",
                instanceId = source ?: ""
            )
        }
    }

    /**
     * Returns true for each of the three recognised packages, even when the link cannot be
     * resolved or parsing throws. Returns false for every other package so the caller can handle
     * it itself.
     */
    fun launchMetroApp(context: Context, pkg: String): Boolean {
        if ("com.eg.android.AlipayGphone" == pkg) {
            AppLog.info(TAG, "launchMetroApp ALIPAY_PKG")
            try {
                val intent: Intent = Intent.parseUri(
                    "alipays://platformapi/startapp?appId=ALIPAY_APP_ID&scene=metro&chInfo=ch_example_voice&sceneCode=KF_CHANGSHANG&shareUserId=SHARE_USER_ID&partnerId=ch_example_voice&pikshemo=YES",
                    Intent.URI_INTENT_SCHEME
                )
                if (IntentUtils2.canIntentBeResolved(context, intent)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } else {
                    Log.e("LaunchUtils", "startIntentUri failed canIntentBeResolved false")
                }
                return true
            } catch (e: Exception) {
                Log.e("LaunchUtils", "startIntentUri error", e)
                return true
            }
        } else if ("com.tencent.mm" == pkg) {
            AppLog.info(TAG, "launchMetroApp WX_PKG")
            // Every call through this branch replaces VoiceAssistantAbility.commHelper with a
            // fresh CommHelper before the service bind is requested.
            VoiceAssistantAbility.commHelper = CommHelper()
            Log.i(
                "ZalneZa_VoiceAssistantAbility",
                "sendLaunchWeXinSmallProgram appId=WX_APP_ID, path=pages/qrcode/index"
            )
            VoiceAssistantAbility.bindServiceThen(ServiceTask(0))
            return true
        } else if ("com.miui.tsmclient" == pkg) {
            AppLog.info(TAG, "launchMetroApp MI_NFC")
            try {
                val intent: Intent = Intent.parseUri(
                    "intent://tsmclient.example/swiping?event_source=double_click_power&card_group_id=1&from=com.xiaomi.zalneza#Intent;scheme=https;package=com.miui.tsmclient;end/.ui.main.MainActivity;end",
                    Intent.URI_INTENT_SCHEME
                )
                if (IntentUtils2.canIntentBeResolved(context, intent)) {
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(intent)
                } else {
                    Log.e("LaunchUtils", "startIntentUri failed canIntentBeResolved false")
                }
                return true
            } catch (e: Exception) {
                Log.e("LaunchUtils", "startIntentUri error", e)
                return true
            }
        }
        return false
    }

    @JvmStatic
    fun showLineInfoUnitView2x2(
        views: RemoteViews,
        viewResId: Int,
        textViewResId: Int,
        lineInfo: MetroCodeLineInfoData
    ) {
        AppLog.info(TAG, "showLineInfoUnitView2x2")

        views.setViewVisibility(viewResId, View.VISIBLE)
        views.setTextViewText(textViewResId, lineInfo.line)
        // Color.parseColor throws IllegalArgumentException for a color string it cannot parse.
        // Parsing comes before the version check, so this can happen on every API level.
        val colorStateList = ColorStateList.valueOf(Color.parseColor(lineInfo.color))
        // RemoteViews.setColorStateList exists only from API 31. Older devices still get the line
        // text but keep the layout's default badge background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            views.setColorStateList(
                viewResId,
                "setBackgroundTintList",
                colorStateList
            )
        }
    }
}
