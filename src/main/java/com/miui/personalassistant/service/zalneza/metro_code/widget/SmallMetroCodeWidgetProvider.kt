/*
 * Drives a small metro-code home-screen widget: incoming intention data picks one of three card
 * layouts, fills it with station and line details, and turns taps into a permission request or the
 * launch of a metro app. handleIntentData is the entry for new data; it writes the card-type flags
 * and a JSON copy of the data to preferences and sets the inherited widgetData. createRemoteView
 * reads those flags to pick the layout, onWidgetUpdated fills it and registers click request
 * codes, and loadCardData handles the taps, rebuilding widgetData from the stored JSON when it is
 * empty. Line details flow from a JSON string through getMetroCodeLineInfos into up to six rows.
 */
package com.miui.personalassistant.service.zalneza.metro_code.widget

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ZalnezaRNHelper
import com.miui.personalassistant.service.zalneza.common.communication.PermissionType
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.ui.WidgetData
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.common.util.AppInstallChecker
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.common.util.LaunchUtils
import com.miui.personalassistant.service.zalneza.common.util.ListUtils
import com.miui.personalassistant.service.zalneza.metro_code.comm.MetroCodeLauncher
import com.miui.personalassistant.service.zalneza.metro_code.entity.BaseMetroCodeWidgetData
import com.miui.personalassistant.service.zalneza.metro_code.entity.MetroCodeLineInfoData
import com.miui.personalassistant.service.zalneza.metro_code.entity.MetroCodeReminderWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.GsonUtils
import com.miui.personalassistant.utils.IntentUtils2
import com.miui.personalassistant.utils.PreferenceUtils
import prefs.DataStoreWriter
import report.ClickReport

/**
 * The type argument fixes widgetData.data to BaseMetroCodeWidgetData; the
 * MetroCodeReminderWidgetData subtype carries the station, line and launch details used by the
 * regular card and by the launch path.
 */
class SmallMetroCodeWidgetProvider : BaseWidgetProvider<BaseMetroCodeWidgetData>() {

    /**
     * Also used as the log tag by createRemoteView, onWidgetUpdated, loadCardData and
     * handleIntentData.
     */
    override fun getWidgetName(): String {
        return "SmallMetroCodeWidgetProvider"
    }

    /**
     * Education takes priority over default: with both flags true the education layout is built,
     * and with neither the regular MetroCodeRemoteView that shows station and line data. Both
     * flags read as false when absent, so the regular view is the starting case. The flags are
     * written by handleIntentData, so the layout chosen here follows the last topic received.
     */
    override fun createRemoteView(context: Context): BaseRemoteView {
        val isMetroCodeEducationCard = PreferenceUtils.preferences.getBoolean("is_metro_code_education", false)
        val isMetroCodeDefaultCard = PreferenceUtils.preferences.getBoolean("is_metro_code_default", false)
        AppLog.info(getWidgetName(), "onCreateRemoteView isMetroCodeEducationCard=" + isMetroCodeEducationCard + ", isMetroCodeDefaultCard=" + isMetroCodeDefaultCard)
        val clsName = SmallMetroCodeWidgetProvider::class.java.getName()
        AppLog.info(getWidgetName(), "onCreateRemoteView provider=" + clsName)
        return if (isMetroCodeEducationCard) MetroCodeEducationRemoteView(context, clsName, R.layout.pa_widget_metro_code_edu_2x2) else if (isMetroCodeDefaultCard) MetroCodeDefaultRemoteView(context, clsName, R.layout.pa_widget_metro_code_default_2x2) else MetroCodeRemoteView(context, clsName) as BaseRemoteView
    }

    /**
     * Dispatches on the concrete view type made by createRemoteView. Only the regular view shows
     * data, and only when widgetData.data is a MetroCodeReminderWidgetData; otherwise it returns
     * with nothing filled in and no click targets set. The request codes registered here, 6100 to
     * 6104, are the values loadCardData switches on.
     */
    public override fun onWidgetUpdated(appWidgetId: Int) {
        val widgetData: WidgetData<BaseMetroCodeWidgetData> = this.widgetData
        AppLog.info(getWidgetName(), "onUpdateRemoteView widgetData=" + widgetData)
        val remoteView: BaseRemoteView? = this.remoteView
        if (remoteView is MetroCodeRemoteView) {
            AppLog.info(getWidgetName(), "onUpdateRemoteView MetroCodeRemoteView")
            val remoteView2: MetroCodeRemoteView = remoteView
            val reminderWidgetData: MetroCodeReminderWidgetData? = widgetData.data as? MetroCodeReminderWidgetData
            if (reminderWidgetData != null) {
                val locationName = reminderWidgetData.locationName
                val cityName = reminderWidgetData.cityName
                AppLog.info(remoteView2.logTag, "showSubwayNameView locationName=" + locationName + ", city=" + cityName)
                // The second name slot is not used by this card, so it is hidden before the name
                // is written.
                remoteView2.setViewVisibility(R.id.subwayName2, View.GONE)
                // Example: an empty locationName with cityName set fills the subway-name template
                // with the city name instead.
                if (!TextUtils.isEmpty(locationName)) {
                    remoteView2.setTextViewText(R.id.subwayName, locationName)
                } else {
                    remoteView2.setTextViewText(R.id.subwayName, String.format(PAApplication.sInstance.getString(R.string.pa_widget_metro_code_subway_name_template), cityName))
                }
                showSubwayLineInfoView(remoteView2, reminderWidgetData.lineData)
                // 6100 for the whole card and 6101 for the code button both lead to the app-launch
                // path in loadCardData.
                remoteView2.setClickPendingIntent(appWidgetId, android.R.id.background, 6100, true)
                remoteView2.setClickPendingIntent(appWidgetId, R.id.JumpCode, 6101, true)
                return
            }
            return
        }
        if (remoteView is MetroCodeEducationRemoteView) {
            AppLog.info(getWidgetName(), "onUpdateRemoteView MetroCodeEducationRemoteView")
            val remoteView3: MetroCodeEducationRemoteView = remoteView
            // Both education-card codes, 6102 and 6103, make loadCardData request background
            // location permission instead of launching an app.
            remoteView3.setClickPendingIntent(appWidgetId, R.id.metro_code_authorize_area_cl, 6102, true)
            remoteView3.setClickPendingIntent(appWidgetId, android.R.id.background, 6103, true)
            return
        }
        if (remoteView is MetroCodeDefaultRemoteView) {
            AppLog.info(getWidgetName(), "onUpdateRemoteView MetroCodeDefaultRemoteView")
            val remoteView4: MetroCodeDefaultRemoteView = remoteView
            // The default card has only a whole-card target; its code 6104 follows the same launch
            // path as 6100 and 6101.
            remoteView4.setClickPendingIntent(appWidgetId, android.R.id.background, 6104, true)
            return
        }
        // Reached only when remoteView is null or of a type not handled above.
        AppLog.error(getWidgetName(), "onUpdateRemoteView failed " + remoteView + " is not supported")
    }

    /**
     * Shows the address area only when lineData yields at least one usable entry; an empty,
     * unparseable or all-blank lineData hides the whole area and leaves the row views untouched.
     */
    private fun showSubwayLineInfoView(view: MetroCodeRemoteView, lineData: String?) {
        val tag = view.logTag
        AppLog.info(tag, "showSubwayLineInfoView lineData=$lineData")
        val lineInfos = getMetroCodeLineInfos(tag, lineData)
        AppLog.info(tag, "showSubwayLineInfoView lineInfos=$lineInfos")
        if (!ListUtils.isEmpty(lineInfos)) {
            view.setViewVisibility(R.id.address, View.VISIBLE)
            showLineInfoView2x2(view, lineInfos)
        } else {
            AppLog.info(tag, "showSubwayLineInfoView lineInfos is empty")
            view.setViewVisibility(R.id.address, View.GONE)
        }
    }

    // lineAddress is a JSON object mapping each line name to its address text
    private fun getMetroCodeLineInfos(tag: String, lineAddress: String?): List<MetroCodeLineInfoData> {
        AppLog.info(tag, "getMetroCodeLineInfos lineAddress=$lineAddress")
        // Empty or null input returns an empty list at once, never null, so callers only need an
        // emptiness check.
        if (TextUtils.isEmpty(lineAddress)) {
            AppLog.error(tag, "getMetroCodeLineInfos failed lineAddress is empty")
            return ArrayList()
        }
        val lineJson: JsonObject? = if (!TextUtils.isEmpty(lineAddress)) {
            // Malformed JSON, or valid JSON that is not an object such as an array, throws inside
            // this block and becomes null, which the next check turns into an empty list.
            try {
                GsonUtils.gson.fromJson(lineAddress, JsonElement::class.java)?.asJsonObject
            } catch (e: Exception) {
                null
            }
        } else {
            null
        }
        if (lineJson == null) {
            AppLog.error(tag, "getMetroCodeLineInfos failed lineJson is null")
            return ArrayList()
        }
        AppLog.info(tag, "getMetroCodeLineInfos lineJson=$lineJson")
        val lineInfoDataList = ArrayList<MetroCodeLineInfoData>()
        for (key in lineJson.keySet()) {
            if (TextUtils.isEmpty(key)) {
                continue
            }
            val address: String? = try {
                // A value that cannot be read as a string, such as a nested object or array,
                // throws and is treated as missing, so one bad entry skips only itself.
                lineJson.get(key)?.asString
            } catch (e: Exception) {
                null
            }
            if (TextUtils.isEmpty(address)) {
                continue
            }
            // Both values were checked non-empty above, so these non-null assertions hold.
            val infoData = MetroCodeLineInfoData(key!!, address!!)
            lineInfoDataList.add(infoData)
            AppLog.info(tag, "getMetroCodeLineInfos add infoData=$infoData")
        }
        AppLog.info(tag, "getMetroCodeLineInfos lineInfoDataList size=" + lineInfoDataList.size)
        return lineInfoDataList
    }

    // At most six lines fit on the 2x2 widget; unused rows are hidden
    private fun showLineInfoView2x2(view: MetroCodeRemoteView, lineInfos: List<MetroCodeLineInfoData>) {
        // Caps the count at six rows. Example: eight entries give finalCount 6 and entries 6 and 7
        // are dropped; three entries fill rows 0 to 2 and hide rows 3 to 5.
        val finalCount = if (lineInfos.size >= 6) 6 else lineInfos.size
        AppLog.info("MetroCodeWidgetHelper", "showLineInfoView2x2 finalCount=$finalCount")
        // Each branch fills rows 0 to n-1 from the list in order and explicitly hides every
        // remaining row.
        when (finalCount) {
            1 -> {
                AppLog.info("MetroCodeWidgetHelper", "showOneLineInfoView2x2")
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_0_ll, R.id.address0, lineInfos[0])
                view.setViewVisibility(R.id.metro_code_line_1_ll, View.GONE)
                view.setViewVisibility(R.id.metro_code_line_2_ll, View.GONE)
                view.setViewVisibility(R.id.metro_code_line_3_ll, View.GONE)
                view.setViewVisibility(R.id.metro_code_line_4_ll, View.GONE)
                view.setViewVisibility(R.id.metro_code_line_5_ll, View.GONE)
            }
            2 -> {
                AppLog.info("MetroCodeWidgetHelper", "showTwoLineInfoView2x2")
                val line0 = lineInfos[0]
                val line1 = lineInfos[1]
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_0_ll, R.id.address0, line0)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_1_ll, R.id.address1, line1)
                view.setViewVisibility(R.id.metro_code_line_2_ll, View.GONE)
                view.setViewVisibility(R.id.metro_code_line_3_ll, View.GONE)
                view.setViewVisibility(R.id.metro_code_line_4_ll, View.GONE)
                view.setViewVisibility(R.id.metro_code_line_5_ll, View.GONE)
            }
            3 -> {
                AppLog.info("MetroCodeWidgetHelper", "showThreeLineInfoView2x2")
                val line0 = lineInfos[0]
                val line1 = lineInfos[1]
                val line2 = lineInfos[2]
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_0_ll, R.id.address0, line0)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_1_ll, R.id.address1, line1)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_2_ll, R.id.address2, line2)
                view.setViewVisibility(R.id.metro_code_line_3_ll, View.GONE)
                view.setViewVisibility(R.id.metro_code_line_4_ll, View.GONE)
                view.setViewVisibility(R.id.metro_code_line_5_ll, View.GONE)
            }
            4 -> {
                AppLog.info("MetroCodeWidgetHelper", "showFourLineInfoView2x2")
                val line0 = lineInfos[0]
                val line1 = lineInfos[1]
                val line2 = lineInfos[2]
                val line3 = lineInfos[3]
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_0_ll, R.id.address0, line0)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_1_ll, R.id.address1, line1)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_2_ll, R.id.address2, line2)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_3_ll, R.id.address3, line3)
                view.setViewVisibility(R.id.metro_code_line_4_ll, View.GONE)
                view.setViewVisibility(R.id.metro_code_line_5_ll, View.GONE)
            }
            5 -> {
                AppLog.info("MetroCodeWidgetHelper", "showFiveLineInfoView2x2")
                val line0 = lineInfos[0]
                val line1 = lineInfos[1]
                val line2 = lineInfos[2]
                val line3 = lineInfos[3]
                val line4 = lineInfos[4]
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_0_ll, R.id.address0, line0)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_1_ll, R.id.address1, line1)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_2_ll, R.id.address2, line2)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_3_ll, R.id.address3, line3)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_4_ll, R.id.address4, line4)
                view.setViewVisibility(R.id.metro_code_line_5_ll, View.GONE)
            }
            6 -> {
                AppLog.info("MetroCodeWidgetHelper", "showSixLineInfoView2x2")
                val line0 = lineInfos[0]
                val line1 = lineInfos[1]
                val line2 = lineInfos[2]
                val line3 = lineInfos[3]
                val line4 = lineInfos[4]
                val line5 = lineInfos[5]
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_0_ll, R.id.address0, line0)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_1_ll, R.id.address1, line1)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_2_ll, R.id.address2, line2)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_3_ll, R.id.address3, line3)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_4_ll, R.id.address4, line4)
                MetroCodeLauncher.showLineInfoUnitView2x2(view, R.id.metro_code_line_5_ll, R.id.address5, line5)
            }
            else -> AppLog.error("MetroCodeWidgetHelper", "showLineInfoView2x2 failed: Invalid line count")
        }
    }

    /**
     * Handles a tap on the card; request_code identifies the tapped target registered in
     * onWidgetUpdated, and unknown codes are logged and ignored without a report. On every
     * supported path the click report is sent, with status error when launch data is missing.
     */
    public override fun loadCardData(context: Context, intent: Intent, sAReport: ClickReport) {
        val intExtra = intent.getIntExtra("request_code", 0)
        val intExtra2 = intent.getIntExtra("appWidgetId", 0)
        // topicName comes from the stored metro_code_info text and only selects the class the
        // stored JSON is parsed into below.
        val topicName = JsonUtils.getString(PreferenceUtils.preferences.getString("metro_code_info") ?: "", "")
        AppLog.info(getWidgetName(), "onRemoteViewClick requestCode=$intExtra, widgetId=$intExtra2, topicName=$topicName")
        // When widgetData.data is empty it is rebuilt from the JSON that handleIntentData
        // persisted under metro_code_info.
        if (widgetData.data == null) {
            AppLog.info(getWidgetName(), "onRemoteViewClick widgetData.data(null) try refreshWidgetData")
            val json = PreferenceUtils.preferences.getString("metro_code_info") ?: ""
            var metroCodeWidgetData: BaseMetroCodeWidgetData
            // Only the two open_metro_code topics parse into MetroCodeReminderWidgetData; every
            // other topic gives the base type, which later fails the reminder cast and ends in an
            // error report.
            metroCodeWidgetData = when (topicName) {
                "metro_qr_code.metro_qr_code_education.metro_education" -> {
                    JsonUtils.GSON.fromJson<BaseMetroCodeWidgetData>(json, BaseMetroCodeWidgetData::class.java)
                }
                "metro_qr_code.metro_qr_code.open_metro_code_low",
                "metro_qr_code.metro_qr_code.open_metro_code" -> {
                    JsonUtils.GSON.fromJson<MetroCodeReminderWidgetData>(json, MetroCodeReminderWidgetData::class.java)
                }
                else -> {
                    JsonUtils.GSON.fromJson<BaseMetroCodeWidgetData>(json, BaseMetroCodeWidgetData::class.java)
                }
            }
            widgetData.data = metroCodeWidgetData
        }
        when (intExtra) {
            // Codes 6100, 6101 and 6104 fall through to the launch logic below.
            6100, 6101, 6104 -> {}
            6102, 6103 -> {
                // Education-card taps only request background location permission and report; they
                // never launch an app.
                requestPermission(context, PermissionType.BACKGROUND_LOCATION)
                sAReport.report()
                return
            }
            else -> {
                AppLog.error(getWidgetName(), "onRemoteViewClick not support requestCode=$intExtra")
                return
            }
        }
        val metroCodeReminderWidgetData =
            widgetData.data as? MetroCodeReminderWidgetData
        // Launching needs reminder data; with base data from an education or unsupported topic the
        // tap is reported with status error and nothing opens.
        if (metroCodeReminderWidgetData == null) {
            AppLog.error(getWidgetName(), "onRemoteViewClick reminderWidgetData=null")
            sAReport.status = "error"
            sAReport.errorMessage = "reminderWidgetData is null"
            sAReport.report()
            return
        }
        // The success report is sent before any launch, so it does not reflect whether an app
        // actually opened.
        sAReport.report()
        val instanceId = metroCodeReminderWidgetData.instanceId
        AppLog.info(getWidgetName(), "onRemoteViewClick instanceId=$instanceId")
        // This key is written only when ZalnezaRNHelper.isAiRNEnabled is true. Otherwise it keeps
        // whatever value was stored earlier.
        val string = PreferenceUtils.preferences.getString("key_often_metro_app", "")!!
        // The empty-name check below is separate, so the commonly used app is tried only when its
        // name is non-empty and that package is installed.
        val isAppInstalled = AppInstallChecker.isAppInstalled(context, string)
        AppLog.info(
            getWidgetName(),
            "onRemoteViewClick commonlyUsedPkgName=$string, commonlyUsedPkg installed=$isAppInstalled"
        )
        // A commonly used metro app takes priority over the intent delivered with the card
        if (!TextUtils.isEmpty(string) && isAppInstalled) {
            launchMetroApp(context, string, instanceId)
        } else {
            val intPerformClick = metroCodeReminderWidgetData.intentContent
            AppLog.info(getWidgetName(), "onRemoteViewClick intentContent=${intPerformClick}")
            // Without intent content the card's own package is not tried: the fixed fallback
            // package is opened through METRO_CODE_ALIPAY_URI if installed, otherwise its
            // install-jump page is shown, titled with the metro-code page title.
            if (TextUtils.isEmpty(intPerformClick)) {
                val isAlipayInstalled =
                    AppInstallChecker.isAppInstalled(context, "com.eg.android.AlipayGphone")
                AppLog.info(
                    getWidgetName(),
                    "onRemoteViewClick [intentContent empty] isAlipayInstalled=$isAlipayInstalled"
                )
                if (isAlipayInstalled) {
                    startIntentUri(context, METRO_CODE_ALIPAY_URI)
                } else {
                    LaunchUtils.startJumpInstallActivity(
                        context,
                        "com.eg.android.AlipayGphone",
                        PAApplication.sInstance.getString(R.string.pa_page_metro_code_title),
                        "widget",
                        instanceId
                    )
                }
                return
            }
            val pkgName = metroCodeReminderWidgetData.pkgName
            val isAppInstalled2 = AppInstallChecker.isAppInstalled(context, pkgName)
            val isAppInstalled3 =
                AppInstallChecker.isAppInstalled(context, "com.eg.android.AlipayGphone")
            AppLog.info(
                getWidgetName(),
                "onRemoteViewClick [intentContent] finalPkgName=$pkgName, isAlipayInstalled=$isAppInstalled3, isAppInstalled=$isAppInstalled2"
            )
            // Same fallback as above when the card's package is not installed, even though intent
            // content exists.
            if (!isAppInstalled2) {
                if (isAppInstalled3) {
                    startIntentUri(context, METRO_CODE_ALIPAY_URI)
                } else {
                    LaunchUtils.startJumpInstallActivity(
                        context,
                        "com.eg.android.AlipayGphone",
                        PAApplication.sInstance.getString(R.string.pa_page_metro_code_title),
                        "widget",
                        instanceId
                    )
                }
                return
            }
            // Example: pkgName is installed but MetroCodeLauncher.launchMetroApp returns false, so
            // the intentContent URI is started instead; if that URI cannot be resolved, nothing
            // opens and only a log line remains.
            if (!MetroCodeLauncher.launchMetroApp(context, pkgName)) {
                startIntentUri(context, intPerformClick)
            }
        }
    }

    /**
     * Opens the commonly used metro app. An empty name, an uninstalled package or any exception
     * opens MetroCodeLauncher's default page for instanceId, while a missing launch intent is only
     * logged.
     */
    private fun launchMetroApp(context: Context, packageName: String, instanceId: String) {
        try {
            if (TextUtils.isEmpty(packageName)) {
                AppLog.info("MetroCodeWidgetHelper", "launchMetroApp packageName is empty")
                MetroCodeLauncher.openDefaultPage(context, instanceId)
                return
            }
            AppLog.info("MetroCodeWidgetHelper", "launchMetroApp packageName=$packageName")
            if (!AppInstallChecker.isAppInstalled(context, packageName)) {
                AppLog.info("MetroCodeWidgetHelper", "launchMetroApp installPkg[$packageName] is false")
                MetroCodeLauncher.openDefaultPage(context, instanceId)
                return
            }
            if (!MetroCodeLauncher.launchMetroApp(context, packageName)) {
                // Fall back to the app's plain launcher entry
                AppLog.info("MetroCodeWidgetHelper", "evokeApp packageName=$packageName")
                // getLaunchIntentForPackage returns null when the package has no launcher
                // activity, which is the case logged below.
                val launchIntent = context.packageManager.getLaunchIntentForPackage(packageName)
                launchIntent?.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                if (launchIntent != null) {
                    // NEW_TASK is needed because the activity is started from a non-activity
                    // context.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    context.startActivity(launchIntent)
                    return
                }
                AppLog.error("MetroCodeWidgetHelper", "evokeApp failed intent is null")
            }
        } catch (e: Exception) {
            MetroCodeLauncher.openDefaultPage(context, instanceId)
            AppLog.errorWithException("MetroCodeWidgetHelper", "launchMetroApp error", e)
        }
    }

    /**
     * Parses an intent-scheme URI string and starts it only if some activity can handle it. A
     * malformed URI or a start failure is caught and logged, never rethrown, so callers cannot
     * tell whether anything opened.
     */
    private fun startIntentUri(context: Context, uriStr: String) {
        try {
            val intent = Intent.parseUri(uriStr, Intent.URI_INTENT_SCHEME)
            if (IntentUtils2.canIntentBeResolved(context, intent)) {
                // setFlags replaces any flags encoded in the URI with NEW_TASK alone, which
                // starting from a non-activity context requires.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
                return
            }
            Log.e("LaunchUtils", "startIntentUri failed canIntentBeResolved false")
        } catch (e: Exception) {
            Log.e("LaunchUtils", "startIntentUri error", e)
        }
    }

    /**
     * Entry for new intention data. Each topic writes the two card flags read by createRemoteView,
     * stores a JSON copy under metro_code_info for loadCardData, and sets widgetData.data;
     * unsupported topics still store a base object and clear both flags, so they get the regular
     * layout.
     */
    override fun handleIntentData(
        appWidgetIds: IntArray,
        intentDataStr: String,
        intentionData: IntentionData
    ) {
        val topicName = intentionData.extraInfo.topicName
        AppLog.info(
            getWidgetName(),
            "refreshWidgetData instanceId:" + intentionData.instanceId + ", topic:" + topicName
        )
        val widgetData: WidgetData<BaseMetroCodeWidgetData> = this.widgetData
        when (topicName) {
            "metro_qr_code.metro_qr_code_education.metro_education" -> {
                // This topic leaves only the education flag set, so createRemoteView builds the
                // education layout.
                DataStoreWriter.putBoolean("is_metro_code_default", false)
                DataStoreWriter.putBoolean("is_metro_code_education", true)
                val baseMetroCodeReminderWidgetData = BaseMetroCodeWidgetData().apply {
                    this.topicName = topicName
                    instanceId = intentionData.instanceId
                }
                DataStoreWriter.putString("metro_code_info", JsonUtils.GSON.toJson(baseMetroCodeReminderWidgetData))
                widgetData.data = baseMetroCodeReminderWidgetData
            }
            "metro_qr_code.metro_qr_code.open_metro_code_low",
            "metro_qr_code.metro_qr_code.open_metro_code" -> {
                // default_flag must be exactly "1" to pick the default card; "0", any other text
                // or a missing slot gives false.
                val defaultFlag = intentionData.slots.get("default_flag") as String?
                val booleanValue = (defaultFlag ?: "0") == "1"
                DataStoreWriter.putBoolean("is_metro_code_default", booleanValue)
                DataStoreWriter.putBoolean("is_metro_code_education", false)
                AppLog.info(
                    getWidgetName(),
                    "refreshWidgetData defaultFlagStatus=$booleanValue"
                )
                // A missing often_package_name slot stores an empty string, which makes
                // loadCardData skip the commonly used app path.
                if (ZalnezaRNHelper.isAiRNEnabled(AppContextHolder.getAppContext())) {
                    val oftenPackageName =
                        intentionData.slots.get("often_package_name") as String?
                    DataStoreWriter.putString("key_often_metro_app", oftenPackageName ?: "")
                }
                // Every missing slot becomes an empty string rather than null, so the emptiness
                // checks in onWidgetUpdated and loadCardData see a blank value.
                val metroCodeReminderWidgetData = MetroCodeReminderWidgetData().apply {
                    this.topicName = topicName
                    instanceId = intentionData.instanceId
                    val packageNameSlot = intentionData.slots
                        .get("package_name") as String?
                    pkgName = packageNameSlot ?: ""
                    val intentContentSlot = intentionData.slots
                        .get("intent_content") as String?
                    intentContent = intentContentSlot ?: ""
                    val appTitleSlot = intentionData.slots.get("app_title") as String?
                    appTitle = appTitleSlot ?: ""
                    val locationNameSlot = intentionData.slots
                        .get("location_name") as String?
                    locationName = locationNameSlot ?: ""
                    val cityNameSlot = intentionData.slots
                        .get("city_name") as String?
                    cityName = cityNameSlot ?: ""
                    // line_info holds the JSON text that getMetroCodeLineInfos later parses into
                    // rows.
                    val lineInfoSlot = intentionData.slots.get("line_info") as String?
                    lineData = lineInfoSlot ?: ""
                }
                // Saved in full so loadCardData can rebuild this object, with pkgName,
                // intentContent and lineData, when widgetData.data is empty.
                DataStoreWriter.putString(
                    "metro_code_info",
                    JsonUtils.GSON.toJson(metroCodeReminderWidgetData)
                )
                widgetData.data = metroCodeReminderWidgetData
            }
            else -> {
                DataStoreWriter.putBoolean("is_metro_code_default", false)
                DataStoreWriter.putBoolean("is_metro_code_education", false)
                val metroCodeWidgetData = BaseMetroCodeWidgetData().apply {
                    this.topicName = topicName
                    instanceId = intentionData.instanceId
                }
                DataStoreWriter.putString("metro_code_info", JsonUtils.GSON.toJson(metroCodeWidgetData))
                widgetData.data = metroCodeWidgetData
                AppLog.error(getWidgetName(), "refreshWidgetData not support topic=" + topicName)
            }
        }
    }

    companion object {
        /**
         * Used by both fallback branches of loadCardData, when neither the commonly used app nor
         * the card's own package can be opened and the fixed fallback package is installed.
         */
        private const val METRO_CODE_ALIPAY_URI =
            "alipays://platformapi/startapp?appId=20002047&scene=metro&chInfo=YOUR_PARTNER_ID&sceneCode=KF_CHANGSHANG&shareUserId=YOUR_SHARE_USER_ID&partnerId=YOUR_PARTNER_ID&pikshemo=YES"
    }
}
