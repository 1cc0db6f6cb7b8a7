/*
 * Starts a metro-code client for a chosen package and fills a 2x2 line unit inside a RemoteViews.
 * The URI-based launches follow the same steps: parse with URI_INTENT_SCHEME, check that the
 * intent resolves, set FLAG_ACTIVITY_NEW_TASK, then start it. A parse error or launch error is
 * caught and logged, and an intent that does not resolve is only logged, so callers never see
 * these failures. The WX_PKG route instead goes through VoiceAssistantAbility and changes its
 * shared commHelper.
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

import app.assistant.MiniProgramLauncher

import com.miui.personalassistant.service.zalneza.ability.VoiceAssistantAbility
import com.miui.personalassistant.service.zalneza.common.util.AppInstallChecker
import com.miui.personalassistant.service.zalneza.common.util.MapLaunchUtils
import com.miui.personalassistant.service.zalneza.metro_code.entity.MetroCodeLineInfoData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.IntentUtils2

object MetroCodeWidgetHelper {

    /**
     * launchMetroApp compares against these package names; any other package is not handled there.
     */
    private const val WX_PKG = "com.tencent.mm"
    private const val MI_NFC = "com.miui.tsmclient"
    private const val ALIPAY_PKG = "com.eg.android.AlipayGphone"

    /**
     * Opens the same URI as the ALIPAY_PKG branch of launchMetroApp, but first checks whether that
     * package is installed.
     */
    fun launchAlipayWidget(context: Context, launchSource: String) {
        val isAlipayInstalled =
            AppInstallChecker.isAppInstalled(context, "com.eg.android.AlipayGphone")
        AppLog.info("MetroCodeWidgetHelper", "handleDefaultOpenPage isAlipayInstalled=$isAlipayInstalled")
        // When the package is missing, nothing is parsed; the user goes to MapLaunchUtils' install
        // flow with extraText "widget" and the caller's launchSource.
        if (isAlipayInstalled) {
            try {
                val intent = Intent.parseUri(
                    "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&scene=metro&chInfo=ch_example_voice&sceneCode=KF_CHANGSHANG&shareUserId=YOUR_SHARE_USER_ID&partnerId=ch_example_voice&pikshemo=YES",
                    Intent.URI_INTENT_SCHEME
                )
                if (IntentUtils2.canIntentBeResolved(context, intent)) {
                    // Assigning flags replaces any flags parsed from the URI. NEW_TASK is required
                    // when the context is not an Activity.
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } else {
                    Log.e("LaunchUtils", "startIntentUri failed canIntentBeResolved false")
                }
            } catch (e: Exception) {
                Log.e("LaunchUtils", "startIntentUri error", e)
            }
        } else {
            // 处理安装
            MapLaunchUtils.startJumpInstallActivity(context, ALIPAY_PKG, extraText = "widget", from = launchSource)
        }
    }

    /**
     * 拉起业务方客户端
     */
    fun launchMetroApp(context: Context, pkg: String): Boolean {
        // Returns true once the launch has been attempted, even if the intent did not resolve or
        // the start threw.
        if (ALIPAY_PKG.equals(pkg)) {
            AppLog.info("MetroCodeWidgetHelper", "launchMetroApp ALIPAY_PKG")
            try {
                val intent = Intent.parseUri(
                    "alipays://platformapi/startapp?appId=YOUR_ALIPAY_APP_ID&scene=metro&chInfo=ch_example_voice&sceneCode=KF_CHANGSHANG&shareUserId=YOUR_SHARE_USER_ID&partnerId=ch_example_voice&pikshemo=YES",
                    Intent.URI_INTENT_SCHEME
                )
                if (IntentUtils2.canIntentBeResolved(context, intent)) {
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    context.startActivity(intent)
                } else {
                    Log.e("LaunchUtils", "startIntentUri failed canIntentBeResolved false")
                }
            } catch (e: Exception) {
                Log.e("LaunchUtils", "startIntentUri error", e)
            }
            return true
        }
        if (WX_PKG.equals(pkg)) {
            AppLog.info("MetroCodeWidgetHelper", "launchMetroApp WX_PKG")
            // The shared commHelper is replaced with the empty listener before the bind, so any
            // helper set earlier is dropped.
            VoiceAssistantAbility.commHelper = EmptyActionResultListener()
            Log.i(
                "ZalneZa_VoiceAssistantAbility",
                "sendLaunchWeXinSmallProgram appId=YOUR_WECHAT_APP_ID, path=pages/qrcode/index"
            )
            VoiceAssistantAbility.bindServiceThen(MiniProgramLauncher(1))
            return true
        }
        // run only adds a scope; because its lambda is inline, the return inside it exits
        // launchMetroApp itself.
        run {
            if (MI_NFC.equals(pkg)) {
                AppLog.info("MetroCodeWidgetHelper", "launchMetroApp MI_NFC")
                try {
                    val intent = Intent.parseUri(
                        "intent://tsmclient.example/swiping?event_source=double_click_power&card_group_id=1&from=com.xiaomi.zalneza#Intent;scheme=https;package=com.miui.tsmclient;end/.ui.main.MainActivity;end",
                        Intent.URI_INTENT_SCHEME
                    )
                    if (IntentUtils2.canIntentBeResolved(context, intent)) {
                        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        context.startActivity(intent)
                    } else {
                        Log.e("LaunchUtils", "startIntentUri failed canIntentBeResolved false")
                    }
                } catch (e: Exception) {
                    Log.e("LaunchUtils", "startIntentUri error", e)
                }
                return true
            }
        }
        // Reached only for packages outside the three constants.
        return false
    }

    /** 2*2 线路视图 */
    @JvmStatic
    fun showLineInfoUnit2x2(
        rv: RemoteViews,
        unitViewId: Int,
        lineNameViewId: Int,
        unitData: MetroCodeLineInfoData
    ) {
        AppLog.info("MetroCodeWidgetHelper", "showLineInfoUnitView2x2")
        rv.setViewVisibility(unitViewId, View.VISIBLE)
        rv.setTextViewText(lineNameViewId, unitData.line)
        // 设置背景色
        val color = ColorStateList.valueOf(Color.parseColor(unitData.color))
        // RemoteViews.setColorStateList exists only from Android S, so on earlier versions the
        // unit keeps its layout background.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            rv.setColorStateList(unitViewId, "setBackgroundTintList", color)
        }
    }
}
