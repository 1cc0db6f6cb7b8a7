/*
 * Drives the 2x2 scan widget. handleIntentData turns recommendation slots into a ScanWidgetData
 * title, onWidgetUpdated writes that title and binds click intents, and loadCardData handles a
 * click by its request code. The container carries code 1506, which opens the predict page. Tiles
 * one to four carry 1502 to 1505, which open WeChat scan, WeChat pay, Alipay scan and Alipay pay
 * when the app is installed, or its install page when not. The codes bound in onWidgetUpdated must
 * match the branches in loadCardData, and widgetData is shared state written by handleIntentData
 * and read on update.
 */
package com.miui.personalassistant.service.zalneza.scan.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.ui.WidgetData
import com.miui.personalassistant.service.zalneza.common.util.LaunchUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.scan.entity.ScanWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PackageUtils2
import log.AiRecoLog
import report.ClickReport

class SmallScanWidgetProvider : BaseWidgetProvider<ScanWidgetData>() {

    private val logTag = "ZalneZa_SmallScanWidgetProvider"

    companion object {
        /**
         * Maps the reason label from the recommendation slots to a localized string. Each of the
         * three known labels has its own resource, and any other value, including the empty string
         * passed when the slot is missing, falls back to the often-scan-here text.
         */
        private fun getRecommendReasonText(reasType: String): String {
            return when (reasType) {
                "常在此付款" -> {
                    PAApplication.instance.getString(R.string.pa_widget_scan_often_pay_here)
                }
                "常在此扫码" -> {
                    PAApplication.instance.getString(R.string.pa_widget_scan_often_scan_here)
                }
                "常在此收款" -> {
                    PAApplication.instance.getString(R.string.pa_widget_scan_always_collect_money_here)
                }
                else -> {
                    PAApplication.instance.getString(R.string.pa_widget_scan_often_scan_here)
                }
            }
        }
    }

    override fun getWidgetName(): String {
        return "SmallScanWidgetProvider"
    }

    override fun createRemoteView(context: Context): BaseRemoteView {
        return ScanRemoteView(context, SmallScanWidgetProvider::class.java.name)
    }

    override fun loadCardData(context: Context, intent: Intent, report: ClickReport) {
        // A missing request code defaults to 0, which matches no branch below, so the click does
        // nothing and no report is tracked.
        val requestCode = intent.getIntExtra("request_code", 0)
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        // A null instance id becomes an empty string when handed to the install page.
        val instanceId = intent.getStringExtra("instance_id")
        AppLog.info(logTag, "onRemoteViewClick requestCode=$requestCode, widgetId=$widgetId")
        when (requestCode) {
            // WeChat scan
            1502 -> {
                // When WeChat is installed, its scanner activity is started directly; otherwise
                // the install page opens. The click is reported either way, even if the start
                // fails.
                if (PackageUtils2.isInstalled(PAApplication.instance, "com.tencent.mm")) {
                    try {
                        // This local intent shadows the parameter; the parsed intent: URI names
                        // the exact component and launch flags.
                        val intent = Intent.parseUri(
                            "intent:#Intent;action=android.intent.action.MAIN;category=android.intent.category.LAUNCHER;launchFlags=0x10000000;package=com.tencent.mm;component=com.tencent.mm/.plugin.scanner.ui.BaseScanUI;end",
                            Intent.URI_INTENT_SCHEME
                        )
                        // NEW_TASK is needed to start an activity from a non-activity context such
                        // as the one a widget provider receives, and CLEAR_TASK, which only works
                        // together with NEW_TASK, clears the target task before the activity
                        // starts.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        AiRecoLog.log("startUriActivity Exception=", e.message, "ZalneZa_Utils")
                    }
                } else {
                    val title =
                        PAApplication.instance.getString(R.string.pa_widget_scan_card_title)
                    LaunchUtils.startJumpInstallActivity(
                        PAApplication.instance,
                        "com.tencent.mm",
                        title ?: "",
                        "widget",
                        instanceId ?: ""
                    )
                }
                report.clickType = "button"
                report.clickContent = "com.tencent.mm"
                report.track()
            }

            // WeChat pay
            1503 -> {
                // Same flow as 1502, but it opens WeChat's offline payment screen and passes an
                // integer extra key_entry_scene of 2.
                if (PackageUtils2.isInstalled(PAApplication.instance, "com.tencent.mm")) {
                    try {
                        val intent = Intent.parseUri(
                            "intent:#Intent;launchFlags=0x10000000;component=com.tencent.mm/com.tencent.mm.plugin.offline.ui.WalletOfflineCoinPurseUI;i.key_entry_scene=2;end",
                            Intent.URI_INTENT_SCHEME
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        AiRecoLog.log("startUriActivity Exception=", e.message, "ZalneZa_Utils")
                    }
                } else {
                    val title =
                        PAApplication.instance.getString(R.string.pa_widget_scan_card_title)
                    LaunchUtils.startJumpInstallActivity(
                        PAApplication.instance,
                        "com.tencent.mm",
                        title ?: "",
                        "widget",
                        instanceId ?: ""
                    )
                }
                report.clickType = "button"
                report.clickContent = "com.tencent.mm"
                report.track()
            }

            // Alipay scan
            1504 -> {
                if (PackageUtils2.isInstalled(
                        PAApplication.instance,
                        "com.eg.android.AlipayGphone"
                    )
                ) {
                    try {
                        // parseUri turns a URI that is not an intent: URI, such as this alipays
                        // one, into an ACTION_VIEW intent with the URI as data, so Alipay must
                        // handle that scheme.
                        val intent = Intent.parseUri(
                            "alipays://platformapi/startapp?appId=10000007&chInfo=example_partner&sceneCode=KF_CHANGSHANG&shareUserId=YOUR_SHARE_USER_ID&partnerId=example_partner&pikshemo=YES",
                            Intent.URI_INTENT_SCHEME
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        AiRecoLog.log("startUriActivity Exception=", e.message, "ZalneZa_Utils")
                    }
                } else {
                    val title =
                        PAApplication.instance.getString(R.string.pa_widget_scan_card_title)
                    LaunchUtils.startJumpInstallActivity(
                        PAApplication.instance,
                        "com.eg.android.AlipayGphone",
                        title ?: "",
                        "widget",
                        instanceId ?: ""
                    )
                }
                report.clickType = "button"
                report.clickContent = "com.eg.android.AlipayGphone"
                report.track()
            }
            // Alipay pay
            1505 -> {
                // Identical to 1504 except for the appId query value.
                if (PackageUtils2.isInstalled(PAApplication.instance, "com.eg.android.AlipayGphone")) {
                    try {
                        val intent = Intent.parseUri(
                            "alipays://platformapi/startapp?appId=20000056&chInfo=example_partner&sceneCode=KF_CHANGSHANG&shareUserId=YOUR_SHARE_USER_ID&partnerId=example_partner&pikshemo=YES",
                            Intent.URI_INTENT_SCHEME
                        )
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        context.startActivity(intent)
                    } catch (e: Exception) {
                        AiRecoLog.log("startUriActivity Exception=", e.message, "ZalneZa_Utils")
                    }
                } else {
                    val title =
                        PAApplication.instance.getString(R.string.pa_widget_scan_card_title)
                    LaunchUtils.startJumpInstallActivity(
                        PAApplication.instance,
                        "com.eg.android.AlipayGphone",
                        title ?: "",
                        "widget",
                        instanceId ?: ""
                    )
                }
                report.clickType = "button"
                report.clickContent = "com.eg.android.AlipayGphone"
                report.track()
            }
            // Open the app page
            1506 -> {
                // Opens the predict page; the report is tracked without setting clickType or
                // clickContent.
                Utils.startRecommendationActivity(context, "predict")
                report.track()
            }
        }
    }

    override fun onWidgetUpdated(widgetId: Int) {
        // The cast holds only while createRemoteView returns a ScanRemoteView; any other type
        // would throw ClassCastException.
        val remoteView = this.remoteView as ScanRemoteView
        val scanWidgetData: WidgetData<ScanWidgetData> = widgetData
        AppLog.info(logTag, "onUpdateRemoteView $scanWidgetData, widgetId$widgetId")
        val cardData = scanWidgetData.data
        // With no card data, for example before handleIntentData has set any, neither the title
        // nor any click intent is bound.
        if (cardData != null) {
            // A null title keeps the existing text, while an empty one clears it.
            cardData.title?.let {
                remoteView.setTextViewText(R.id.tvTitle, it)
            }
            val instance_id = scanWidgetData.instanceId ?: ""
            remoteView.setClickPendingIntent(
                widgetId,
                R.id.llContainer,
                1506,
                remoteView.enabled,
                instance_id
            )
            remoteView.setClickPendingIntent(
                widgetId,
                R.id.llOne,
                1502,
                remoteView.enabled,
                instance_id
            )
            remoteView.setClickPendingIntent(
                widgetId,
                R.id.llTwo,
                1503,
                remoteView.enabled,
                instance_id
            )
            remoteView.setClickPendingIntent(
                widgetId,
                R.id.llThree,
                1504,
                remoteView.enabled,
                instance_id
            )
            remoteView.setClickPendingIntent(
                widgetId,
                R.id.llFour,
                1505,
                remoteView.enabled,
                instance_id
            )
        }
    }

    override fun handleIntentData(
        appWidgetIds: IntArray,
        intentDataStr: String,
        intentData: IntentionData
    ) {
        try {
            AppLog.info(logTag, "refreshWidgetData intentDataStr:$intentDataStr")
            // Each slot is cast with as String?, so a missing slot gives null. A non-string value
            // throws ClassCastException, which the catch below turns into an error status.
            val reasonType: String = intentData.slots["recommended_reason"] as String? ?: ""
            val recommendReason = getRecommendReasonText(reasonType)
            val recommendScene: String? = intentData.slots["recommended_scene"] as String?
            val poiId: String? = intentData.slots["poi_id"] as String?
            AppLog.info(
                logTag,
                "refreshWidgetData reasonType:$reasonType, recommendReason:$recommendReason, recommendScene:$recommendScene, poiId:$poiId"
            )
            // Only the scan_code_area scene uses the reason text; any other scene, including a
            // missing one, gets the fixed literal title.
            if ("scan_code_area" == recommendScene) {
                val subTitle: String? = recommendReason
                // Falls back to the page's scan title if the reason text is empty.
                val subTitleFinal = if (subTitle.isNullOrEmpty()) {
                    PAApplication.instance.getString(R.string.pa_page_scan_title)
                } else {
                    subTitle
                }
                widgetData.data = ScanWidgetData(subTitleFinal)
            } else {
                widgetData.data = ScanWidgetData("快捷付油费")
            }
        } catch (e: Exception) {
            AppLog.error(logTag, "refreshWidgetData error ${e.message}")
            // On failure, data is left as it was, and the error status and stack trace are stored
            // on widgetData instead.
            widgetData.status = "error"
            widgetData.errorContent = e.stackTraceToString()
        }
    }
}
