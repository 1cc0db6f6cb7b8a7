/*
 * Implements a home-screen widget provider for a boarding reminder card, built on
 * BaseWidgetProvider with BoardingReminderWidgetData as its payload. handleIntentData turns the
 * slots of an IntentionData into a BoardingReminderWidgetData, stores it as JSON under
 * "boarding_reminder_widget_data" and places it in widgetData.data. onWidgetUpdated reads that
 * data and fills the BoardingReminderRemoteView: title, subtitle, app buttons and the schedule
 * section, each with a click request code. loadCardData receives those taps back as Intents and
 * dispatches on the request code, reading the cached JSON first when the in-memory data is empty.
 * The two paths share widgetData.data, the JSON preference key and a rotating check-box request
 * code kept in preferences.
 */
package com.miui.personalassistant.service.zalneza.boarding.widget

import logging.ExceptionLogger
import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.launcher.overlay.server.pane.OverlayPaneLogger
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.AppInfo
import com.miui.personalassistant.service.zalneza.boarding.entity.AppUseInfo
import com.miui.personalassistant.service.zalneza.boarding.entity.BoardingReminderWidgetData
import com.miui.personalassistant.service.zalneza.boarding.entity.Navigation
import com.miui.personalassistant.service.zalneza.boarding.entity.RecommendApp
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.common.util.LaunchUtils
import com.miui.personalassistant.service.zalneza.common.util.StringUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.utils.AppBaseInfo
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PackageManagerUtils
import com.miui.personalassistant.utils.ExceptionLog
import com.miui.personalassistant.utils.PackageUtils
import com.miui.personalassistant.utils.PreferenceUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import prefs.DataStoreWriter
import report.ClickReport
import app.zalneza.util.ScheduleRemindHelper
import text.LikeUtils

/**
 * widgetData, remoteView, updateRemoteViews and the overridden hooks come from BaseWidgetProvider;
 * the type argument fixes the type of widgetData.data that every method here reads or replaces.
 */
class SmallBoardingReminderWidgetProvider : BaseWidgetProvider<BoardingReminderWidgetData>() {

    /**
     * Log tag used by most log calls in this class; the check-box completion and navigation code
     * log under their own literal tags instead.
     */
    val widgetTag = "ZalneZa_SmallBoardingReminderWidgetProvider"
    override fun getWidgetName(): String {
        return "SmallBoardingReminderWidgetProvider"
    }

    /**
     * onWidgetUpdated casts remoteView to BoardingReminderRemoteView, so this must keep returning
     * that type or every update throws a ClassCastException.
     */
    override fun createRemoteView(context: Context): BaseRemoteView {
        return BoardingReminderRemoteView(context, SmallBoardingReminderWidgetProvider::class.java.name)
    }

    /**
     * Handles a tap on the widget. requestCode says which view was tapped and appWidgetId which
     * widget instance to redraw; both default to 0 when the extra is missing, and 0 matches no
     * branch below. Check-box codes (1800..1850) are handled first and return early; all other
     * codes go through the when block, and each of those branches reports through clickTracker.
     */
    override fun loadCardData(context: Context, intent: Intent, clickTracker: ClickReport) {
        val requestCode = intent.getIntExtra("request_code", 0)
        val appWidgetId = intent.getIntExtra("appWidgetId", 0)

        // 如果 data 为空，则尝试从缓存中读取数据
        if (widgetData.data == null) {
            // Reads the same key that handleIntentData and the check-box path write. If nothing is
            // stored, data stays null, so the check-box branch and the 1705 navigation branch do
            // nothing, because both are guarded by widgetData.data?.let.
            val jsonData = PreferenceUtils.preferences.getString("boarding_reminder_widget_data")
            if (jsonData != null) {
                val data = JsonUtils.GSON.fromJson(jsonData, BoardingReminderWidgetData::class.java)
                widgetData.data = data
            }
        }

        AppLog.info(widgetTag, "onRemoteViewClick requestCode=$requestCode, widgetId=$appWidgetId")
        // The range matches the rotating code that onWidgetUpdated puts on R.id.cb, so any code
        // from 1800 through 1850 counts as a check-box tap. When data is null the let body is
        // skipped, execution falls through to the when block, and no branch there matches these
        // codes.
        if (requestCode in 1800..1850) {
            widgetData.data?.let {
                // Sets doneStatus to 1, saves the change and redraws this widget at once, before
                // the calendar writes. A later load from the cache then sees the same status the
                // user sees.
                it.doneStatus = 1
                DataStoreWriter.putString("boarding_reminder_widget_data", JsonUtils.GSON.toJson(it))
                updateRemoteViews(context, AppWidgetManager.getInstance(context), intArrayOf(appWidgetId))
                // 完成日程相关
                it.scheduleReminderEvent?.let { scheduleReminderEvents ->
                    for (event in scheduleReminderEvents) {
                        // Each event is marked checked on the in-memory object, and
                        // ScheduleRemindHelper receives the event, calendar and start-time fields
                        // converted to strings through templates.
                        event.checked = true
                        ScheduleRemindHelper.setCalendarEventChecked(
                            "${event.eventID}",
                            "${event.calID}",
                            "${event.startTime}"
                        )
                    }
                }
                // The rest runs on the IO scope. The method returns at once, while this coroutine
                // later moves doneStatus from 1 to 2, saves, redraws and notifies. It captures the
                // same data object, so its change is also visible to later calls that read
                // widgetData.data.
                AppCoroutineScopes.ioScope.launch {
                    it.doneStatus = 2
                    DataStoreWriter.putString("boarding_reminder_widget_data", JsonUtils.GSON.toJson(it))
                    updateRemoteViews(context, AppWidgetManager.getInstance(context), intArrayOf(appWidgetId))
                    // The card shows doneStatus 2 for at least one second before the completion
                    // notice goes out.
                    delay(1000)
                    val instanceId = it.instanceId
                    // 通知卡片已完成
                    AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
                    try {
                        val bundle = Bundle()
                        bundle.putString("instanceId", instanceId)
                        // Calls the provider method "notifyCardCompleted" on the named authority,
                        // passing the card's instanceId in a Bundle. Any exception, such as a
                        // missing provider, is logged and the click report below still runs.
                        context.contentResolver.call(
                            "com.miui.personalassistant.servicedeliver.system.provider",
                            "notifyCardCompleted",
                            null,
                            bundle
                        )
                    } catch (e: Exception) {
                        ExceptionLog.log("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
                    }
                    // The report is sent only after the delay and the provider call, so it comes
                    // about a second after the tap.
                    clickTracker.apply {
                        clickType = "button"
                        clickContent = "上车提醒事件完成"
                    }.report()
                }
                // Skips the when block so a check-box tap is never handled as a button tap as
                // well.
                return
            }
        }
        // Codes 1701, 1702, 1703 and 1705 are the ones onWidgetUpdated assigns to rlContainer,
        // rlSchedule, llBtnOne and llBtnTwo. Any other code does nothing and sends no report.
        when (requestCode) {
            // Tap on the whole card: opens the recommendation screen with the "boarding_reminder"
            // source and reports the click unchanged.
            1701 -> {
                Utils.startRecommendationActivity(context, "boarding_reminder")
                clickTracker.report()
            }

            1702 -> {
                // Tap on the schedule area: launches the package "com.android.calendar" if it has
                // a launch intent and does nothing if not. The click is reported either way.
                val intent = PackageUtils.getLaunchIntent(context, "com.android.calendar")
                intent?.let { context.startActivity(it) }
                clickTracker.apply {
                    clickType = "待办事项"
                    clickContent = "待办事项"
                }.report()
            }

            1703, 1704 -> {
                // The package to open arrives under the extra key "instance_id". The report is
                // only configured here and is sent later on each path, as an error when the value
                // is missing.
                val pkg = intent.getStringExtra("instance_id")
                clickTracker.apply {
                    clickType = "button"
                    clickContent = "app"
                }
                if (pkg.isNullOrEmpty()) {
                    clickTracker.apply {
                        status = "error"
                        errorMessage = "pkg is null"
                    }.report()
                    return
                }
                // Installed apps are launched directly. If no launch intent exists, nothing opens
                // but the click is still reported.
                if (PackageUtils.isAppInstalled(context, pkg)) {
                    val intent = PackageUtils.getLaunchIntent(context, pkg)
                    intent?.let { context.startActivity(it) }
                } else {
                    // Apps that are not installed go to the install screen through the application
                    // context, tagged with the card's instanceId, or "" when data is absent.
                    LaunchUtils.startJumpInstallActivity(
                        PAApplication.get(), pkg,
                        from = "widget", instanceId = widgetData.data?.instanceId ?: ""
                    )
                }
                clickTracker.report()
            }

            1705 -> {
                // Same extra key as 1703. onWidgetUpdated places the literal "导航" here for the
                // second button of its second layout, so that value selects the navigation branch.
                val pkg = intent.getStringExtra("instance_id")
                clickTracker.apply {
                    clickType = "button"
                    clickContent = "导航"
                }
                // Only the data's navigation.alternativeValue.packageName picks the route app.
                // Only the two packages tested below are handled; any other value opens nothing,
                // yet the click is still reported without an error status.
                if (TextUtils.equals(pkg, "导航")) {
                    widgetData.data?.let {
                        // The !! on the next line cannot fail here, because the equality check
                        // just passed, which requires both navigation and alternativeValue to be
                        // non-null.
                        if ("com.autonavi.minimap" == it.navigation?.alternativeValue?.packageName) {
                            //高德地图
                            val alternativeValue = it.navigation!!.alternativeValue!!
                            try {
                                val startLon = alternativeValue.startLon
                                val startLat = alternativeValue.startLat
                                val startPoiName = alternativeValue.startPoiName
                                val endLon = alternativeValue.endLon
                                val endLat = alternativeValue.endLat
                                val endPoiName = alternativeValue.endPoiName
                                val navIntent = Intent()
                                navIntent.action = Intent.ACTION_VIEW
                                navIntent.addCategory(Intent.CATEGORY_DEFAULT)
                                // Values are put into the URI as they are. For example, start
                                // 39.9/116.4 "A" and end 40.0/116.5 "B" give
                                // slat=39.9&slon=116.4&sname=A&dlat=40.0&dlon=116.5&dname=B.
                                // FLAG_ACTIVITY_NEW_TASK is needed because the context here is not
                                // an Activity.
                                val uri = Uri.parse(
                                    "androidamap://route/plan/?slat=$startLat&slon=$startLon&sname=$startPoiName" +
                                        "&dlat=$endLat&dlon=$endLon&dname=$endPoiName&dev=0&t=0"
                                )
                                AppLog.info("ZalneZa_SmallBoardingReminderWidgetHelper", "handleAutoNavi uri = $uri")
                                navIntent.data = uri
                                navIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(navIntent)
                            } catch (e: Exception) {
                                ExceptionLogger.log(
                                    "handleAtoNavi error ",
                                    e.message,
                                    "ZalneZa_SmallBoardingReminderWidgetHelper"
                                )
                            }
                        } else if ("com.baidu.BaiduMap" == it.navigation?.alternativeValue?.packageName) {
                            //百度
                            val alternativeValue = it.navigation!!.alternativeValue!!
                            try {
                                val startLat = alternativeValue.startLat
                                val startLon = alternativeValue.startLon
                                val startPoiName = alternativeValue.startPoiName
                                val endLat = alternativeValue.endLat
                                val endLon = alternativeValue.endLon
                                val endPoiName = alternativeValue.endPoiName
                                val navIntent = Intent()
                                navIntent.action = Intent.ACTION_VIEW
                                navIntent.addCategory(Intent.CATEGORY_DEFAULT)
                                // Builds a direction URI in which origin and destination each
                                // combine "latlng:lat,lon" with "|name:" and the POI name, marked
                                // as wgs84 coordinates and driving mode. A failure to resolve or
                                // start the activity is caught and logged, and the click is then
                                // reported.
                                navIntent.data = Uri.parse(
                                    "baidumap://map/direction?origin=latlng:$startLat,$startLon|name:$startPoiName" +
                                        "&destination=latlng:$endLat,$endLon|name:$endPoiName" +
                                        "&coord_type=wgs84&mode=driving&src=com.xiaomi.zalneza"
                                )
                                navIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                context.startActivity(navIntent)
                            } catch (e: Exception) {
                                ExceptionLogger.log(
                                    "handleBaiDu error ",
                                    e.message,
                                    "ZalneZa_SmallBoardingReminderWidgetHelper"
                                )
                            }
                        }
                    }
                    // Reported with no status change, whether or not a route app was started.
                    clickTracker.report()
                } else {
                    // Any other value is treated as a package: it is launched if it resolves, but
                    // the click is always reported with status "error" and the message "pkg is not
                    // nav".
                    if (!pkg.isNullOrEmpty()) {
                        PackageUtils.getLaunchIntent(context, pkg)?.let {
                            context.startActivity(it)
                        }
                    }
                    clickTracker.apply {
                        status = "error"
                        errorMessage = "pkg is not nav"
                    }.report()
                }
            }

        }

    }

    /**
     * Redraws one widget instance from widgetData.data, and does nothing when data is null. Order:
     * title and subtitle, then one of four button and schedule layouts chosen by navigation
     * duration and schedule presence, then the card and schedule click targets, then a fresh
     * check-box request code.
     */
    override fun onWidgetUpdated(appWidgetId: Int) {
        val baseRemoteView = remoteView as BoardingReminderRemoteView
        val data = widgetData.data
        AppLog.debug(widgetTag, "onUpdateRemoteView widgetData=$widgetData, widgetId=$appWidgetId")
        OverlayPaneLogger.log(appWidgetId, "onUpdateRemoteView widgetId=", widgetTag)
        if (data != null) {
            // Truth table: goWork=false, goHome=true gives home; goWork=true gives company
            // whatever goHome is; with neither flag set, isGoingHome is false, so a card with no
            // intention counts as going to the company.
            val isGoingHome = if (data.checkGoWorkIntention || data.goHomeIntention) {
                !data.checkGoWorkIntention
            } else {
                false
            }
            val isGoingCompany = !isGoingHome

            var subTitle: String? = ""
            // A subtitle is built only when there are no schedule events. With events, subTitle
            // stays "" and the view is hidden below. The expected-time text joins the string
            // resource with the duration formatted by SmallBoardingReminderWidgetHelper.
            if (data.scheduleReminderEvent.isNullOrEmpty()) {
                subTitle = if (data.navigation != null) {
                    LikeUtils.concat(
                        PAApplication.get().getString(R.string.pa_widget_boarding_reminder_expect),
                        SmallBoardingReminderWidgetHelper.formatRemainingTime(data.navigation.duration)
                    )
                } else {
                    PAApplication.get().getString(R.string.pa_widget_boarding_reminder_recommend_apps)
                }
            }
            // With navigation and events, the title is an arrival template filled with the
            // formatted duration, using the company or home variant. With navigation and no
            // events, it is a plain departure string. With no navigation, it is the ready-to-go
            // string regardless of events.
            val title: String? = if (data.navigation != null) {
                if (!data.scheduleReminderEvent.isNullOrEmpty()) {
                    if (isGoingCompany) {
                        StringUtils.getFormattedString(
                            R.string.pa_widget_boarding_reminder_arrive_company_template,
                            SmallBoardingReminderWidgetHelper.formatRemainingTime(data.navigation.duration)
                        )
                    } else {
                        StringUtils.getFormattedString(
                            R.string.pa_widget_boarding_reminder_arrive_home_template,
                            SmallBoardingReminderWidgetHelper.formatRemainingTime(data.navigation.duration)
                        )
                    }
                } else if (isGoingCompany) {
                    PAApplication.get().getString(R.string.pa_widget_boarding_reminder_depart_for_the_company)
                } else {
                    PAApplication.get().getString(R.string.pa_widget_boarding_reminder_set_off_for_home)
                }
            } else {
                PAApplication.get().getString(R.string.pa_widget_boarding_reminder_ready_to_go)
            }
            baseRemoteView.setTextViewText(R.id.title, title)
            // GONE, not INVISIBLE, so an empty subtitle takes no space in the layout.
            if (!subTitle.isNullOrEmpty()) {
                baseRemoteView.setViewVisibility(R.id.subTitle, View.VISIBLE)
                baseRemoteView.setTextViewText(R.id.subTitle, subTitle)
            } else {
                baseRemoteView.setViewVisibility(R.id.subTitle, View.GONE)
            }

            val context = PAApplication.get()
            // The four conditions test duration > 0 or duration == 0L. A navigation object with a
            // negative duration matches none of them, and then no buttons or schedule section are
            // set in this pass.
            when {
                //有导航时长且有日程：显示导航按钮和日程
                (data.navigation != null && data.navigation.duration > 0) && !data.scheduleReminderEvent.isNullOrEmpty() -> {
                    AppLog.info(widgetTag, ">>>>>>>> caseOne <<<<<<<")
                    val appInfoList = arrayListOf<AppInfo>()
                    // Case one: a single button built from navigation.recommendSelectValue and
                    // labelled "导航", passed to setButtons together with the schedule list and the
                    // current doneStatus.
                    val appInfo = AppInfo(data.navigation.recommendSelectValue)
                    appInfo.appName = "导航"
                    appInfoList.add(appInfo)
                    baseRemoteView.setButtons(appWidgetId, appInfoList)
                    baseRemoteView.setSchedule(data.doneStatus, data.scheduleReminderEvent)
                }
                //预计时长：默认音乐应用  按钮数量为1（若结果超过1个，最多显示1个）
                (data.navigation != null && data.navigation.duration > 0) && data.scheduleReminderEvent.isNullOrEmpty() -> {
                    AppLog.info(widgetTag, ">>>>>>>> caseTwo <<<<<<<")
                    val appList = arrayListOf<AppInfo>()
                    //如果推荐列表不为空，从列表取前1个，第一个作为主button
                    if (!data.recommendBoardingApp.isNullOrEmpty()) {
                        // Case two drops recommendations whose subCategory is "导航" or "地图",
                        // because the second button of this layout is always the fixed navigation
                        // button.
                        val instanceRecommendAppList =
                            data.recommendBoardingApp.filterNot { it.subCategory == "导航" || it.subCategory == "地图" }
                        if (instanceRecommendAppList.isNotEmpty()) {
                            for (item in instanceRecommendAppList) {
                                // Keeps only the first installed app. Items with a null pkgName or
                                // that are not installed are skipped, and the loop stops once one
                                // app is added.
                                if (item.pkgName?.let { PackageUtils.isAppInstalled(context, it) } == true) {
                                    appList.add(AppInfo(item.pkgName, item.appNameCn))
                                }
                                if (appList.size >= 1) {
                                    break
                                }
                            }
                            if (appList.size == 0) {
                                // The fallback takes the first installed package of four, in the
                                // fixed order written here. When none is installed it still uses
                                // the first package, which leads to the install screen on tap. If
                                // the system gives no app name, the literal "QQ音乐" is used. The
                                // same chain appears in the two branches below.
                                val musicPkg = if (PackageUtils.isAppInstalled(context, "com.tencent.qqmusic")) "com.tencent.qqmusic"
                                else if (PackageUtils.isAppInstalled(context, "com.netease.cloudmusic")) "com.netease.cloudmusic"
                                else if (PackageUtils.isAppInstalled(context, "com.miui.player")) "com.miui.player"
                                else if (PackageUtils.isAppInstalled(context, "com.kugou.android")) "com.kugou.android"
                                else "com.tencent.qqmusic"
                                val musicName = PackageManagerUtils.getAppName(context, musicPkg)
                                appList.add(AppInfo(musicPkg, if (musicName.isNullOrEmpty()) "QQ音乐" else musicName))
                            }
                        } else {
                            val musicPkg = if (PackageUtils.isAppInstalled(context, "com.tencent.qqmusic")) "com.tencent.qqmusic"
                            else if (PackageUtils.isAppInstalled(context, "com.netease.cloudmusic")) "com.netease.cloudmusic"
                            else if (PackageUtils.isAppInstalled(context, "com.miui.player")) "com.miui.player"
                            else if (PackageUtils.isAppInstalled(context, "com.kugou.android")) "com.kugou.android"
                            else "com.tencent.qqmusic"
                            val musicName = PackageManagerUtils.getAppName(context, musicPkg)
                            appList.add(AppInfo(musicPkg, if (musicName.isNullOrEmpty()) "QQ音乐" else musicName))
                        }
                        //推荐列表为空
                    } else {
                        val musicPkg = if (PackageUtils.isAppInstalled(context, "com.tencent.qqmusic")) "com.tencent.qqmusic"
                        else if (PackageUtils.isAppInstalled(context, "com.netease.cloudmusic")) "com.netease.cloudmusic"
                        else if (PackageUtils.isAppInstalled(context, "com.miui.player")) "com.miui.player"
                        else if (PackageUtils.isAppInstalled(context, "com.kugou.android")) "com.kugou.android"
                        else "com.tencent.qqmusic"
                        val musicName = PackageManagerUtils.getAppName(context, musicPkg)
                        appList.add(AppInfo(musicPkg, if (musicName.isNullOrEmpty()) "QQ音乐" else musicName))
                    }

                    if (appList.isEmpty()) {
                        AppLog.error(baseRemoteView.TAG, "setButton2 list is null or empty")
                    } else {
                        // Builds this layout by hand rather than through setButtons: llCar is
                        // hidden, and llBtnOne carries the chosen app with code 1703 and its
                        // package as the value that loadCardData reads back.
                        baseRemoteView.setViewVisibility(R.id.llCar, View.GONE)
                        baseRemoteView.setViewVisibility(R.id.llOne, View.VISIBLE)
                        appList[0].let {
                            baseRemoteView.setImageViewBitmap(
                                R.id.ivOne,
                                baseRemoteView.getAppIcon(baseRemoteView.context, it.packageName)
                            )
                            baseRemoteView.setTextViewText(R.id.tvOne, it.appName)
                            baseRemoteView.setClickPendingIntent(
                                appWidgetId,
                                R.id.llBtnOne,
                                1703,
                                baseRemoteView.clickable,
                                it.packageName
                            )
                        }
                        // The second button always gets the map drawable, the label "导航", code
                        // 1705 and the literal "导航", which loadCardData tests for to pick the
                        // navigation branch.
                        baseRemoteView.setImageViewResource(R.id.ivTwo, R.drawable.pa_boarding_map)
                        baseRemoteView.setTextViewText(R.id.tvTwo, "导航")
                        baseRemoteView.setClickPendingIntent(
                            appWidgetId,
                            R.id.llBtnTwo,
                            1705,
                            baseRemoteView.clickable,
                            "导航"
                        )
                    }
                    // No schedule events exist in this case, so the schedule block is hidden.
                    baseRemoteView.setViewVisibility(R.id.rlSchedule, View.GONE)
                }
                //无导航时长且有日程：默认地图应用  按钮数量为1（若结果超过1个，最多显示1个）
                (data.navigation == null || data.navigation.duration == 0L) && !data.scheduleReminderEvent.isNullOrEmpty() -> {
                    AppLog.info(widgetTag, ">>>>>>>> caseThree <<<<<<<")
                    val appList = arrayListOf<AppInfo>()
                    //如果推荐列表不为空，从列表取前1个，第一个作为主button
                    if (!data.recommendBoardingApp.isNullOrEmpty()) {
                        // Case three takes the first installed recommendation without filtering by
                        // category, so a map app can fill the single button.
                        for (item in data.recommendBoardingApp) {
                            if (item.pkgName?.let { PackageUtils.isAppInstalled(context, it) } == true) {
                                appList.add(AppInfo(item.pkgName, item.appNameCn))
                            }
                            if (appList.size >= 1) {
                                break
                            }
                        }
                        if (appList.size == 0) {
                            // Map fallback: the first installed of three packages in fixed order,
                            // otherwise the first one, labelled "高德地图" when the system returns no
                            // name. It is used both when no recommendation is installed and when
                            // the list is empty.
                            val mapPkg = if (PackageUtils.isAppInstalled(context, "com.autonavi.minimap")) "com.autonavi.minimap"
                            else if (PackageUtils.isAppInstalled(context, "com.baidu.BaiduMap")) "com.baidu.BaiduMap"
                            else if (PackageUtils.isAppInstalled(context, "com.tencent.map")) "com.tencent.map"
                            else "com.autonavi.minimap"
                            val mapName = PackageManagerUtils.getAppName(context, mapPkg)
                            appList.add(AppInfo(mapPkg, if (mapName.isNullOrEmpty()) "高德地图" else mapName))
                        }

                        //推荐列表为空
                    } else {
                        val mapPkg = if (PackageUtils.isAppInstalled(context, "com.autonavi.minimap")) "com.autonavi.minimap"
                        else if (PackageUtils.isAppInstalled(context, "com.baidu.BaiduMap")) "com.baidu.BaiduMap"
                        else if (PackageUtils.isAppInstalled(context, "com.tencent.map")) "com.tencent.map"
                        else "com.autonavi.minimap"
                        val mapName = PackageManagerUtils.getAppName(context, mapPkg)
                        appList.add(AppInfo(mapPkg, if (mapName.isNullOrEmpty()) "高德地图" else mapName))
                    }

                    baseRemoteView.setButtons(appWidgetId, appList)
                    baseRemoteView.setSchedule(data.doneStatus, data.scheduleReminderEvent)
                }
                //默认：按钮数量为2（若结果超过2个，最多显示2个）
                (data.navigation == null || data.navigation.duration == 0L) && data.scheduleReminderEvent.isNullOrEmpty() -> {
                    AppLog.info(widgetTag, ">>>>>>>> caseFour <<<<<<<")
                    val appList = arrayListOf<AppInfo>()
                    //如果推荐列表不为空，从列表取已安装的应用作为button
                    if (!data.recommendBoardingApp.isNullOrEmpty()) {
                        // Case four aims for two buttons. With one recommendation, an installed
                        // app is paired with a complement chosen by its category; an app that is
                        // missing or has no pkgName leaves the list empty.
                        if (data.recommendBoardingApp.size == 1) {
                            data.recommendBoardingApp[0].let {
                                if (it.pkgName != null) {
                                    if(PackageUtils.isAppInstalled(context, it.pkgName)) {
                                        appList.add(AppInfo(it.pkgName, it.appNameCn))
                                    }else {
                                        AppLog.info(widgetTag, " no install")
                                    }
                                }

                                // The complement covers the other need: a navigation or map app
                                // gets a music app next to it, and anything else gets a map app.
                                // For example, one installed music recommendation plus an
                                // installed map package gives [music, map].
                                if (appList.size == 1) {
                                    if (it.subCategory == "导航" || it.subCategory == "地图") {
                                        val musicPkg = if (PackageUtils.isAppInstalled(context, "com.tencent.qqmusic")) "com.tencent.qqmusic"
                                        else if (PackageUtils.isAppInstalled(context, "com.netease.cloudmusic")) "com.netease.cloudmusic"
                                        else if (PackageUtils.isAppInstalled(context, "com.miui.player")) "com.miui.player"
                                        else if (PackageUtils.isAppInstalled(context, "com.kugou.android")) "com.kugou.android"
                                        else "com.tencent.qqmusic"
                                        val musicName = PackageManagerUtils.getAppName(context, musicPkg)
                                        appList.add(AppInfo(musicPkg, if (musicName.isNullOrEmpty()) "QQ音乐" else musicName))
                                    } else {
                                        val mapPkg = if (PackageUtils.isAppInstalled(context, "com.autonavi.minimap")) "com.autonavi.minimap"
                                        else if (PackageUtils.isAppInstalled(context, "com.baidu.BaiduMap")) "com.baidu.BaiduMap"
                                        else if (PackageUtils.isAppInstalled(context, "com.tencent.map")) "com.tencent.map"
                                        else "com.autonavi.minimap"
                                        val mapName = PackageManagerUtils.getAppName(context, mapPkg)
                                        appList.add(AppInfo(mapPkg, if (mapName.isNullOrEmpty()) "高德地图" else mapName))
                                    }
                                } else {
                                    // Nothing was added, so the buttons come from
                                    // getMapAppInfos(navigation); navigation is null or has zero
                                    // duration in this case.
                                    val list = SmallBoardingReminderWidgetHelper.getMapAppInfos(data.navigation)
                                    appList.addAll(list)
                                }
                            }
                        } else if (data.recommendBoardingApp.size > 1) {
                            AppLog.info(widgetTag, "getDefaultButton return size > 2")
                            // Collects up to two installed recommendations in list order, skipping
                            // null or missing packages.
                            for (item in data.recommendBoardingApp) {
                                if (item.pkgName?.let { PackageUtils.isAppInstalled(context, it) } == true) {
                                    // subTitle is reused here to hold the subCategory of the last
                                    // app added. It was already drawn above, so this only steers
                                    // the complement choice below.
                                    subTitle = item.subCategory
                                    appList.add(AppInfo(item.pkgName, item.appNameCn))
                                }
                                if (appList.size >= 2) {
                                    break
                                }
                            }
                            // With exactly one installed app, the same music-or-map complement
                            // rule applies, based on the category of that app.
                            if (appList.size == 1) {
                                if (subTitle == "导航" || subTitle == "地图") {
                                    val musicPkg = if (PackageUtils.isAppInstalled(context, "com.tencent.qqmusic")) "com.tencent.qqmusic"
                                    else if (PackageUtils.isAppInstalled(context, "com.netease.cloudmusic")) "com.netease.cloudmusic"
                                    else if (PackageUtils.isAppInstalled(context, "com.miui.player")) "com.miui.player"
                                    else if (PackageUtils.isAppInstalled(context, "com.kugou.android")) "com.kugou.android"
                                    else "com.tencent.qqmusic"
                                    val musicName = PackageManagerUtils.getAppName(context, musicPkg)
                                    appList.add(AppInfo(musicPkg, if (musicName.isNullOrEmpty()) "QQ音乐" else musicName))
                                } else {
                                    val mapPkg = if (PackageUtils.isAppInstalled(context, "com.autonavi.minimap")) "com.autonavi.minimap"
                                    else if (PackageUtils.isAppInstalled(context, "com.baidu.BaiduMap")) "com.baidu.BaiduMap"
                                    else if (PackageUtils.isAppInstalled(context, "com.tencent.map")) "com.tencent.map"
                                    else "com.autonavi.minimap"
                                    val mapName = PackageManagerUtils.getAppName(context, mapPkg)
                                    appList.add(AppInfo(mapPkg, if (mapName.isNullOrEmpty()) "高德地图" else mapName))
                                }
                            } else {
                                // Reached with zero or two installed apps; the getMapAppInfos
                                // results are appended to whatever was collected.
                                val list = SmallBoardingReminderWidgetHelper.getMapAppInfos(data.navigation)

                                appList.addAll(list)
                            }
                        }

                        //推荐列表为空
                    } else {
                        // An empty or null recommendation list also falls back to the map app
                        // infos from getMapAppInfos.
                        val list = SmallBoardingReminderWidgetHelper.getMapAppInfos(data.navigation)
                        appList.addAll(list)
                    }

                    baseRemoteView.setButtons(appWidgetId, appList)
                    baseRemoteView.setViewVisibility(R.id.rlSchedule, View.GONE)
                }
            }
            // These two click targets are set on every update, whichever case ran, so the card tap
            // (1701) and schedule tap (1702) always point at the current widget id.
            baseRemoteView.setClickPendingIntent(appWidgetId, R.id.rlContainer, 1701, baseRemoteView.clickable)
            baseRemoteView.setClickPendingIntent(appWidgetId, R.id.rlSchedule, 1702, baseRemoteView.clickable)
            //完成日程
            var currentCode = PreferenceUtils.preferences.getInt("boarding_reminder_box_check_request_code", 1800)
            if (currentCode >= 1850) {
                DataStoreWriter.putInt("boarding_reminder_box_check_request_code", 1800)
                currentCode = 1800
            } else if (currentCode < 1800) {
                DataStoreWriter.putInt("boarding_reminder_box_check_request_code", 1800)
                currentCode = 1800
            } else {
                currentCode += 1
                DataStoreWriter.putInt("boarding_reminder_box_check_request_code", currentCode)
            }
            // The check box gets the code just stored, so the next update will advance past it.
            baseRemoteView.setClickPendingIntent(appWidgetId, R.id.cb, currentCode , baseRemoteView.clickable)
        }
    }

    /**
     * Rebuilds the card data from the intention slots. On success it replaces the stored JSON and
     * widgetData.data. Any exception, including a JSON parse error or a failed route request,
     * marks widgetData with status "error" and the stack trace, and leaves the previous data in
     * place. appWidgetIds and intentDataStr are used only for logging.
     */
    override fun handleIntentData(
        appWidgetIds: IntArray,
        intentDataStr: String,
        intentionData: IntentionData
    ) {
        val widgetData = widgetData
        try {
            AppLog.debug(widgetTag, "refreshWidgetData intentDataStr:$intentDataStr")
            AppLog.info(widgetTag, "refreshWidgetData intentionData ${intentionData.instanceId}")
            val slots = intentionData.slots
            val recommendAppStr = slots["recommend_boarding_app"]
            // A missing or empty "recommend_boarding_app" slot gives a RecommendApp with no apps.
            // Otherwise the slot is parsed as JSON, and a null result from Gson fails the !! and
            // ends in the catch block.
            val recommendApp: RecommendApp = if (recommendAppStr.isNullOrEmpty()) {
                RecommendApp(emptyList())
            } else {
                Gson().fromJson<RecommendApp>(recommendAppStr, object : TypeToken<RecommendApp>() {}.type)!!
            }
            val navigationAppRecsStr = slots["navigation_app_recs"]
            var navigationAppRecs = mutableListOf<AppUseInfo>()
            if (!navigationAppRecsStr.isNullOrEmpty()) {
                // "navigation_app_recs" is parsed as a JSON list of AppUseInfo. The list is read
                // in order, and the first installed entry becomes the route app below.
                navigationAppRecs = Gson().fromJson<MutableList<AppUseInfo>>(
                    navigationAppRecsStr,
                    object : TypeToken<MutableList<AppUseInfo>>() {}.type
                )!!
            }
            // Kotlin's String?.toBoolean() yields true only for "true" in any letter case; a
            // missing slot or any other text gives false.
            val checkGoWorkIntention = slots["go_work_intention"].toBoolean()
            val goHomeIntention = slots["go_home_intention"].toBoolean()
            val scheduleReminderlist = SmallBoardingReminderWidgetHelper.getCalendarEvents()
            val todayScheduleList = mutableListOf<ScheduleReminderEvent>()
            // Keeps calendar events whose title starts with "上车" and has more than two characters:
            // "上车提醒" is kept, while "上车" alone and null titles are dropped. Null events are
            // removed first.
            for (todayScheduleData in scheduleReminderlist.filterNotNull()) {
                AppLog.info(widgetTag, "refreshWidgetData todayScheduleData:${todayScheduleData.title}")
                if (todayScheduleData.title != null && todayScheduleData.title.length >= 2 && todayScheduleData.title.startsWith(
                        "上车"
                    ) && todayScheduleData.title.length > 2
                ) {
                    todayScheduleList.add(todayScheduleData)
                }
            }
            val homeLocation = slots["home_location"]
            val companyLocation = slots["company_location"]
            var navigationData: Navigation? = null
            // A route is fetched only when an intention is set, the first installed navigation app
            // is one of the two packages named below, and both home and company locations are
            // non-empty. Otherwise navigationData stays null.
            if (checkGoWorkIntention || goHomeIntention) {
                //获取地图app
                val mapApp: AppUseInfo? =
                    navigationAppRecs.firstOrNull { PackageUtils.isAppInstalled(PAApplication.get(), it.pkgName) }
                if (mapApp != null && (mapApp.pkgName == "com.autonavi.minimap" || mapApp.pkgName == "com.baidu.BaiduMap")) {
                    if (!homeLocation.isNullOrEmpty() && !companyLocation.isNullOrEmpty()) {
                        AppLog.info(widgetTag, "refreshWidgetData pullDrivingRouteData")
                        // The first argument selects the direction from the intention flags. When
                        // both flags are true, checkGoWorkIntention wins, matching the isGoingHome
                        // rule in onWidgetUpdated.
                        val drivingRouteResponse = SmallBoardingReminderWidgetHelper.pullDrivingRouteData(
                            // 0代表去公司，1代表去家
                            if (checkGoWorkIntention) 0 else 1,
                            mapApp.pkgName,
                            homeLocation,
                            companyLocation
                        )
                        // Only status 0 is accepted. Any other status leaves navigation null, so
                        // the widget shows the no-navigation layouts.
                        if (drivingRouteResponse.status == 0) {
                            AppLog.info(widgetTag, "refreshWidgetData pullDrivingRouteData success")
                            navigationData = drivingRouteResponse.data as Navigation?
                        }
                    }
                }
            }
            // New data always starts with doneStatus 0 and the intention's instanceId, so earlier
            // check-box progress is not carried over to a new card.
            val boardingReminderWidgetData = BoardingReminderWidgetData(
                checkGoWorkIntention,
                goHomeIntention,
                navigationAppRecs,
                todayScheduleList.toMutableList(),
                recommendApp.apps.toMutableList(),
                navigationData,
                0,
                intentionData.instanceId
            )

            // Saved before being assigned in memory, so loadCardData can rebuild the same data
            // from preferences when widgetData.data is null.
            DataStoreWriter.putString("boarding_reminder_widget_data", JsonUtils.GSON.toJson(boardingReminderWidgetData))
            widgetData.data = boardingReminderWidgetData
        } catch (e: Exception) {
            // Only the message is logged here; the full stack trace goes into errorContent.
            AppLog.error(widgetTag, "refreshWidgetData BoardingReminderWidgetData error ${e.message}")
            widgetData.status = "error"
            widgetData.errorContent = e.stackTraceToString()
        }
    }
}
