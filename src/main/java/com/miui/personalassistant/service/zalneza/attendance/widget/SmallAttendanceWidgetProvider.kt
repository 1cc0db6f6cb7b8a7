/*
 * Drives a small attendance widget. handleIntentData parses intention slots into one
 * AttendanceData record, stores it in widgetData and in the attendance table, and onWidgetUpdated
 * turns that record into a title, an app icon, a check mark and a location line on an
 * AttendanceRemoteView. Each render also takes fresh request codes from two stored counters and
 * binds both click targets with the tag "workId,workAttendanceType". loadCardData receives those
 * clicks, splits the tag, reloads the record from the database when widgetData is empty and calls
 * saveAttendanceData. On status 200 it marks the record complete, redraws, and after one second
 * notifies a system provider.
 */
package com.miui.personalassistant.service.zalneza.attendance.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.network.zalneza.customCatch
import com.miui.personalassistant.network.zalneza.saveAttendanceData
import com.miui.personalassistant.service.zalneza.attendance.entity.AttendanceData
import com.miui.personalassistant.service.zalneza.attendance.entity.AttendanceInfo
import com.miui.personalassistant.service.zalneza.attendance.entity.WorkApp
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.common.util.LaunchUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.LogHelper
import com.miui.personalassistant.utils.PackageUtils2
import com.miui.personalassistant.utils.ShortcutConstants
import prefs.DataStoreWriter
import report.ClickReport
import java.util.Calendar
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Typed on AttendanceData, so widgetData.data is the single record that parsing, clicks and
 * rendering all read or replace.
 */
class SmallAttendanceWidgetProvider : BaseWidgetProvider<AttendanceData>() {
    /**
     * Used for this provider's own log lines; the completion-notice lines below log under a
     * separate literal tag.
     */
    private val logTag2: String = "ZalneZa_SmallAttendanceWidgetProvider"
    override fun getWidgetName(): String {
        return "SmallAttendanceWidgetProvider"
    }

    /**
     * The view is built with this provider's fully qualified class name.
     */
    override fun createRemoteView(context: Context): BaseRemoteView {
        return AttendanceRemoteView(context, SmallAttendanceWidgetProvider::class.java.name)
    }

    /**
     * Every failure inside, including bad JSON or a missing slot, is caught and turned into an
     * error status on widgetData rather than thrown to the caller.
     */
    override fun handleIntentData(
        appWidgetIds: IntArray,
        intentDataStr: String,
        intentionData: IntentionData
    ) {
        try {
            AppLog.info(logTag2, "refreshWidgetData intentDataStr:$intentDataStr")
            val topicName = intentionData.extraInfo.topicName
            // Only the two exact topic names map to a type; any other topic gives -1, which
            // onWidgetUpdated renders as off-work because it treats only 0 as to-work.
            val workType: Int = when (topicName) {
                "attendance.to_work_attendance_reminder.to_work_attendance_reminder" -> 0
                "attendance.off_work_attendance_reminder.off_work_attendance_reminder" -> 1
                else -> -1
            }
            val slots = intentionData.slots
            // Slot values are JSON strings; a missing "attendanceInfo" or "workApp" slot makes
            // Gson return null, and the field access below then throws into the catch block.
            val attendanceInfo = JsonUtils.GSON.fromJson(slots["attendanceInfo"] as String?, AttendanceInfo::class.java)
            val workApp = JsonUtils.GSON.fromJson(slots["workApp"] as String?, WorkApp::class.java)
            // A null id becomes "". The two flags use parseBoolean, so a missing slot or any text
            // other than "true" (any case) yields false. complete starts at 0, and instanceId is
            // kept for the later completion notice.
            val attendanceData = AttendanceData(
                attendanceInfo.id ?: "",
                attendanceInfo.name,
                attendanceInfo.time,
                java.lang.Boolean.parseBoolean(slots["isNearCompany"] as String?),
                java.lang.Boolean.parseBoolean(slots["hasCompanyAddress"] as String?),
                slots["predictNearCompany"] as String? ?: "",
                workType,
                workApp.name,
                workApp.pkg,
                0,
                intentionData.instanceId
            )
            // The record is set in memory before the insert, so if the insert throws, widgetData
            // still holds the new record while its status becomes "error".
            widgetData.data = attendanceData
            AppDatabase.getInstance().attendanceDao().insertAttendance(attendanceData)
        } catch (t: Exception) {
            AppLog.error(logTag2, "refreshWidgetData error ${t.message}")
            // The error status and the full stack trace are kept together on widgetData.
            widgetData.status = "error"
            widgetData.errorContent = t.stackTraceToString()
        }
    }

    /**
     * Handles clicks bound in onWidgetUpdated; the request code tells the check button
     * (1100..1150) from the container (1200..1250), and any other code does nothing.
     */
    override fun loadCardData(context: Context, intent: Intent, clickReport: ClickReport) {
        val requestCode = intent.getIntExtra("request_code", 0)
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
        // Expects the tag form "workId,type", e.g. "w1,0" gives wordId "w1" and workType 0. A null
        // extra or any split that is not exactly two parts (a workId with a comma gives three)
        // returns silently; the second part must be an integer string for toInt.
        val instanceId = intent.getStringExtra("instance_id")
        val instanceIdSplit = instanceId?.split(",")
        if (instanceIdSplit?.size != 2) {
            return
        }
        val wordId = instanceIdSplit[0]
        val workType = instanceIdSplit[1].toInt()
        AppLog.info(logTag2, "onRemoteViewClick requestCode=$requestCode, widgetId=$widgetId")
        // onWidgetUpdated hands out check codes only in 1100..1150, so every check-button click
        // lands here.
        if (requestCode in 1100..1150) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            // The database query and the network call run on the io scope, off the caller's
            // thread.
            AppCoroutineScopes.ioScope.launch {
                // The database is consulted only when widgetData has no record; then the first row
                // for this workId and type is used, and an empty result leaves data null so
                // nothing happens.
                if (widgetData.data == null) {
                    AppDatabase.getInstance().attendanceDao().queryAttendance(wordId, workType).takeIf { it.isNotEmpty() }?.run {
                        widgetData.data = this[0]
                    }
                }
                val data = widgetData.data
                if (data != null) {
                    // Type 0 is sent as "working"; every other type, including -1, is sent as
                    // "off".
                    saveAttendanceData(
                        data.workId,
                        if (data.workAttendanceType == 0) "working" else "off"
                    ).customCatch().collect {
                        // A non-200 reply reports an error whose message is status and msg joined
                        // with no separator, e.g. 500 and "busy" give "500busy", and skips the
                        // completion steps.
                        if (it.status != 200) {
                            clickReport.run {
                                clickType = "button"
                                clickContent = "打卡完成"
                                status = "error"
                                errorMessage = it.status.toString() + it.msg
                                report()
                            }
                            return@collect
                        }
                        // complete is set before the insert and the redraw, so the stored row and
                        // the redrawn widget both show the checked state.
                        data.complete = 1
                        AppDatabase.getInstance().attendanceDao().insertAttendance(data)
                        updateRemoteViews(context, appWidgetManager, intArrayOf(widgetId))
                        // Waits one second after the redraw before notifying; delay suspends the
                        // coroutine without blocking the io thread.
                        delay(1000)
                        val cardInstanceId = data.instanceId
                        AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$cardInstanceId")
                        try {
                            val bundle = Bundle()
                            bundle.putString("instanceId", cardInstanceId)
                            // Calls method "notifyCardCompleted" on the named provider with the
                            // card's instanceId; any failure is only logged, so the success report
                            // below still goes out.
                            context.contentResolver.call(
                                "com.miui.personalassistant.servicedeliver.system.provider",
                                "notifyCardCompleted",
                                null,
                                bundle
                            )
                        } catch (e: Exception) {
                            LogHelper.error("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
                        }
                        clickReport.run {
                            clickType = "button"
                            clickContent = "打卡完成"
                            report()
                        }
                    }
                }
            }
        }
        else if (requestCode in 1200..1250) {
            val appWidgetManager = AppWidgetManager.getInstance(context)
            AppCoroutineScopes.ioScope.launch {
                if (widgetData.data==null) {
                    AppDatabase.getInstance().attendanceDao().queryAttendance(wordId, workType).takeIf { it.isNotEmpty() }?.let {
                        widgetData.data = it[0]
                    }
                }
                val data = widgetData.data
                if (data == null) {
                    return@launch
                }
                // With no work-app package, the recommendation screen for "attendance" opens
                // instead and no save is attempted.
                if(data.pkg.isNullOrEmpty()){
                    Utils.startRecommendationActivity(context, "attendance")
                    clickReport.report()
                    return@launch
                }
                saveAttendanceData(
                    data.workId,
                    if (data.workAttendanceType == 0) "working" else "off"
                ).customCatch().collect {
                    // Unlike the check button, the error report here sets status and message only,
                    // without click type or content.
                    if (it.status != 200) {
                        clickReport.status= "error"
                        clickReport.errorMessage= it.status.toString() +it.msg
                        clickReport.report()
                        return@collect
                    }
                    data.complete = 1
                    AppDatabase.getInstance().attendanceDao().insertAttendance(data)
                    updateRemoteViews(context, appWidgetManager, intArrayOf(widgetId))
                    delay(1000)
                    val cardInstanceId = data.instanceId
                    AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$cardInstanceId")
                    try {
                        val bundle = Bundle()
                        bundle.putString("instanceId", cardInstanceId)
                        context.contentResolver.call(
                            "com.miui.personalassistant.servicedeliver.system.provider",
                            "notifyCardCompleted",
                            null,
                            bundle
                        )
                    } catch (e: Exception) {
                        LogHelper.error("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
                    }
                    clickReport.report()
                }
                // Runs after collect returns, whatever the save result: an uninstalled package
                // opens an install prompt whose text includes the package name, an installed one
                // is launched.
                if(!PackageUtils2.isInstalled(PAApplication.instance, data.pkg)) {
                    LaunchUtils.startJumpInstallActivity(
                        PAApplication.instance,
                        data.pkg,
                        String.format("安装%s以使用考勤打卡", data.pkg),
                        "widget",
                        data.instanceId
                    )
                }
                else {
                    // A null launch intent leaves the click with no activity started.
                    PackageUtils2.getLaunchIntent(context,data.pkg)?.let {
                        context.startActivity(it)
                    }
                }
            }
        }
    }

    /**
     * Rebuilds every view on the card from widgetData.data; with no record it returns and leaves
     * the views as they were.
     */
    override fun onWidgetUpdated(widgetId: Int) {
        AppLog.info(logTag2, "onUpdateRemoteView widgetData:$widgetData, widgetId:$widgetId")
        // Safe only because createRemoteView always returns an AttendanceRemoteView.
        val remoteView = remoteView as AttendanceRemoteView
        val data = widgetData.data ?: run {
            return
        }
        val workAttendanceType = data.workAttendanceType
        val complete = data.complete
        // attendanceTime is read as seconds from midnight; a null value counts as 0, i.e.
        // midnight.
        val attendanceTime = data.attendanceTime ?: 0L
        AppLog.info(logTag2, "setTitle workAttendanceType:$workAttendanceType complete:$complete")
        // A null complete counts as not complete.
        val isComplete = complete?.toInt() == 1
        val isToWork = workAttendanceType == 0
        if (isComplete) {
            remoteView.run {
                setViewVisibility(R.id.tvTitle, View.VISIBLE)
                setViewVisibility(R.id.tvTitle2, View.GONE)
                setTextViewText(
                    R.id.tvTitle,
                    if (isToWork) PAApplication.instance.getString(R.string.pa_widget_attendance_to_work_check_in_complete)
                    else PAApplication.instance.getString(R.string.pa_widget_attendance_off_work_check_in_complete)
                )
            }
        } else {
            // E.g. 32700 seconds gives hour 9 and minute 5, so the target below is 09:05:00.000
            // today.
            val hour: Long = attendanceTime / 3600
            val minute: Long = (attendanceTime - hour * 3600) / 60
            val calendar: Calendar = Calendar.getInstance()
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MINUTE, minute.toInt())
            calendar.set(Calendar.HOUR_OF_DAY, hour.toInt())
            calendar.set(Calendar.MILLISECOND, 0)
            if (isToWork) {
                // To-work grace is one minute: with a 09:05 target the timeout text appears only
                // after 09:06:00.
                if(System.currentTimeMillis() > calendar.timeInMillis + 60 * 1000) {
                    remoteView.run {
                        // Timeout text goes to tvTitle2 and the other titles to tvTitle; every
                        // branch hides the other view so exactly one title shows.
                        setViewVisibility(R.id.tvTitle, View.GONE)
                        setViewVisibility(R.id.tvTitle2, View.VISIBLE)
                        setTextViewText(R.id.tvTitle2, PAApplication.instance.getString(R.string.pa_widget_attendance_to_work_check_in_timeout))
                    }
                } else {
                    remoteView.run {
                        setViewVisibility(R.id.tvTitle, View.VISIBLE)
                        setViewVisibility(R.id.tvTitle2, View.GONE)
                        setTextViewText(R.id.tvTitle, PAApplication.instance.getString(R.string.pa_widget_attendance_going_to_work_soon))
                    }
                }
            }
            else {
                // Off-work grace is thirty minutes: with an 18:00 target the timeout text appears
                // after 18:30:00.
                if(System.currentTimeMillis() > calendar.timeInMillis + 30 * 60 * 1000) {
                    remoteView.run {
                        setViewVisibility(R.id.tvTitle, View.GONE)
                        setViewVisibility(R.id.tvTitle2, View.VISIBLE)
                        setTextViewText(R.id.tvTitle2, PAApplication.instance.getString(R.string.pa_widget_attendance_off_work_check_in_timeout))
                    }
                } else {
                    remoteView.run {
                        setViewVisibility(R.id.tvTitle, View.VISIBLE)
                        setViewVisibility(R.id.tvTitle2, View.GONE)
                        setTextViewText(R.id.tvTitle, PAApplication.instance.getString(R.string.pa_widget_attendance_going_off_work_soon))
                    }
                }

            }
        }

        val pkg = data.pkg
        // Packages matching one of the remote view's known package fields get a bundled drawable;
        // any other installed package gets its own icon as a bitmap; an uninstalled or empty
        // package hides the icon.
        if (pkg == remoteView.dingTalkPackage) {
            remoteView.run {
                setViewVisibility(R.id.ivApp, View.VISIBLE)
                setImageViewResource(R.id.ivApp, R.drawable.pa_ding_2x2)
            }
        } else if (pkg == remoteView.larkPackage) {
            remoteView.run {
                setViewVisibility(R.id.ivApp, View.VISIBLE)
                setImageViewResource(R.id.ivApp, R.drawable.pa_lark_2x2)
            }
        } else if (pkg == remoteView.weComPackage) {
            remoteView.run {
                setViewVisibility(R.id.ivApp, View.VISIBLE)
                setImageViewResource(R.id.ivApp, R.drawable.pa_wework_2x2)
            }
        } else if (pkg == remoteView.weaverPackage) {
            remoteView.run {
                setViewVisibility(R.id.ivApp, View.VISIBLE)
                setImageViewResource(R.id.ivApp, R.drawable.emobile7)
            }
        } else if (pkg == remoteView.taurusPackage) {
            remoteView.run {
                setViewVisibility(R.id.ivApp, View.VISIBLE)
                setImageViewResource(R.id.ivApp, R.drawable.zhezhengting)
            }
        } else if (pkg == remoteView.kingdeePackage) {
            remoteView.run {
                setViewVisibility(R.id.ivApp, View.VISIBLE)
                setImageViewResource(R.id.ivApp, R.drawable.client)
            }
        } else if (pkg == remoteView.seeyonPackage) {
            remoteView.run {
                setViewVisibility(R.id.ivApp, View.VISIBLE)
                setImageViewResource(R.id.ivApp, R.drawable.cmp)
            }
        } else if (pkg == remoteView.weComLocalPackage) {
            remoteView.run {
                setViewVisibility(R.id.ivApp, View.VISIBLE)
                setImageViewResource(R.id.ivApp, R.drawable.weworklocal)
            }
        } else if (pkg == remoteView.welinkPackage) {
            remoteView.run {
                setViewVisibility(R.id.ivApp, View.VISIBLE)
                setImageViewResource(R.id.ivApp, R.drawable.welink)
            }
        } else if (!pkg.isNullOrEmpty()) {
            val isInstalled = PackageUtils2.isInstalled(PAApplication.instance, pkg)
            if (!isInstalled) {
                remoteView.run {
                    setViewVisibility(R.id.ivApp, View.GONE)
                }
            } else {
                try {
                    val icon =
                        PAApplication.instance.packageManager.getApplicationIcon(pkg)
                    val bitmap = Utils.drawableToBitmap(icon)
                    remoteView.run {
                        setViewVisibility(R.id.ivApp, View.VISIBLE)
                        setImageViewBitmap(R.id.ivApp, bitmap)
                    }
                } catch (e: Exception) {
                    // On failure the icon view keeps whatever state it had before this render.
                    AppLog.errorWithException(logTag2, "setAppInfo error", e)
                }
            }
        } else {
            remoteView.run {
                setViewVisibility(R.id.ivApp, View.GONE)
            }
        }

        AppLog.info(logTag2, "setCheck complete:$complete")
        // Must run after the icon step: a completed record hides ivApp again, overriding the icon
        // just chosen.
        if (complete?.toInt() != 1) {
            remoteView.run {
                setViewVisibility(R.id.ivAttendance, View.VISIBLE)
                setViewVisibility(R.id.ivCheck, View.GONE)
            }
        } else {
            remoteView.run {
                setViewVisibility(R.id.ivApp, View.GONE)
                setViewVisibility(R.id.ivAttendance, View.GONE)
                setViewVisibility(R.id.ivCheck, View.VISIBLE)
            }
        }

        val hasCompanyAddress = data.hasCompanyAddress
        val predictNearCompanyStatus = data.predictNearCompanyStatus
        val nearCompanyWorkType = data.workAttendanceType

        AppLog.info(
            logTag2,
            "setNearCompany hasCompanyAddress:$hasCompanyAddress, predictNearCompanyStatus:$predictNearCompanyStatus, workAttendanceType:$nearCompanyWorkType"
        )

        // The location line shows only when a company address exists and the status is exactly
        // "IN" or "OUT"; empty, "UNKNOWN" and any other value hide it.
        if (hasCompanyAddress != true) {
            remoteView.run {
                setViewVisibility(R.id.tvLocation, View.GONE)
            }
        } else {
            if (TextUtils.isEmpty(predictNearCompanyStatus)) {
                remoteView.run {
                    setViewVisibility(R.id.tvLocation, View.GONE)
                }
            } else if (predictNearCompanyStatus == "UNKNOWN") {
                remoteView.run {
                    setViewVisibility(R.id.tvLocation, View.GONE)
                }
            } else if (predictNearCompanyStatus == "IN" || predictNearCompanyStatus == "OUT") {
                remoteView.run {
                    setViewVisibility(R.id.tvLocation, View.VISIBLE)
                }
                // Type 0 picks the two to-work texts, any other type the two off-work texts, and
                // "IN" versus "OUT" picks within each pair.
                val isInCompany = nearCompanyWorkType == 0
                val near = predictNearCompanyStatus == "IN"
                if (isInCompany) {
                    remoteView.run {
                        setTextViewText(
                            R.id.tvLocation,
                            if (near) PAApplication.instance.getString(R.string.pa_widget_attendance_arrive_near_company)
                            else PAApplication.instance.getString(R.string.pa_widget_attendance_not_near_company)
                        )
                    }
                } else {
                    remoteView.run {
                        setTextViewText(
                            R.id.tvLocation,
                            if (near) PAApplication.instance.getString(R.string.pa_widget_attendance_locate_near_company)
                            else PAApplication.instance.getString(R.string.pa_widget_attendance_no_longer_near_company)
                        )
                    }
                }
            }
            else {
                AppLog.error(logTag2, "setNearCompany predictNearCompanyStatus:$predictNearCompanyStatus is not supported")
                remoteView.run {
                    setViewVisibility(R.id.tvLocation, View.GONE)
                }
            }
        }

        val workId = data.workId
        val workAttendanceType1 = data.workAttendanceType
        // Counter cycles through 1100..1150: a stored value below 1100 or at least 1150 resets to
        // 1100, otherwise it goes up by one, e.g. 1149 becomes 1150 and then 1100. The first
        // render, with no stored value, uses 1101.
        var checkRequestCode: Int = ShortcutConstants.preferences.getInt("attendance_check_request_code", 1100)
        if (checkRequestCode >= 1150) {
            checkRequestCode = 1100
            DataStoreWriter.putInt(
                "attendance_check_request_code",
                checkRequestCode
            )
        } else if (checkRequestCode < 1100) {
            checkRequestCode = 1100
            DataStoreWriter.putInt(
                "attendance_check_request_code",
                checkRequestCode
            )
        } else {
            checkRequestCode++
            DataStoreWriter.putInt(
                "attendance_check_request_code",
                checkRequestCode
            )
        }
        // Binds the check button with the "workId,type" tag that loadCardData splits back apart.
        remoteView.setClickPendingIntent(
            widgetId,
            R.id.ivAttendance,
            checkRequestCode,
            true,
            "$workId,$workAttendanceType1"
        )

        // Same scheme for the container, cycling through 1200..1250 so its codes never overlap the
        // check-button range.
        var editRequestCode: Int = ShortcutConstants.preferences.getInt("attendance_edit_request_code", 1200)
        if (editRequestCode >= 1250) {
            editRequestCode = 1200
            DataStoreWriter.putInt(
                "attendance_edit_request_code",
                editRequestCode
            )
        } else if (editRequestCode < 1200) {
            editRequestCode = 1200
            DataStoreWriter.putInt(
                "attendance_edit_request_code",
                editRequestCode
            )
        } else {
            editRequestCode++
            DataStoreWriter.putInt(
                "attendance_edit_request_code",
                editRequestCode
            )
        }
        // The whole card is the second click target, handled by the 1200..1250 branch of
        // loadCardData.
        remoteView.setClickPendingIntent(
            widgetId,
            R.id.container,
            editRequestCode,
            true,
            "$workId,$workAttendanceType1"
        )

        AppLog.info(logTag2, "setViewClickEvent $checkRequestCode, $editRequestCode")

    }
}
