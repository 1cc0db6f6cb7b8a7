/*
 * Runs a small medication widget that shows one dose slot: a title, up to two medicine rows and an
 * "other" count, with taps leading to a web page or a record dialog. handleIntentData fetches the
 * slot from the card service, saves it to the local database and stores it in the shared
 * widgetData, along with its code and status. onWidgetUpdated reads widgetData to set the views
 * and attaches the click intents. loadCardData and onReceive reload widgetData from the database
 * by time and day when it is missing or stale. When every item is taken or skipped, the card is
 * reported completed through a content provider call.
 */
package com.miui.personalassistant.service.zalneza.medicine.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.network.zalneza.CardInfoRepository
import com.miui.personalassistant.service.zalneza.common.ZalnezaRNHelper
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.toIntent
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.StringUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineItem
import com.miui.personalassistant.service.zalneza.medicine.entity.MedicineWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.DeviceUtil2
import com.miui.personalassistant.utils.PreferenceUtils
import com.xiaomi.ai.soulmate.api.message.ViewMedicationInformationMessage
import com.xiaomi.ai.soulmate.model.medication.MedicationUsageStatus
import json.JsonUtils
import prefs.DataStoreWriter
import report.ClickReport
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Widget provider bound to MedicineWidgetData; the inherited widgetData field is the state that
 * all the overrides below share.
 */
class SmallMedicineWidgetProvider : BaseWidgetProvider<MedicineWidgetData>() {

    override fun getWidgetName(): String = "SmallMedicineWidgetProvider"

    private val tag = "ZalneZa_SmallMedicineWidgetProvider"

    /**
     * The view is built with this provider's class name, so the base view can target this class.
     */
    override fun createRemoteView(context: Context): BaseRemoteView {
        return MedicineRemoteView(context, this::class.java.name)
    }

    /**
     * Dispatches a widget tap by its request code. 1300 opens the medication web page; any code
     * from 1400 to 1450 inclusive opens the record dialog. Other codes, including defaultCode 0
     * when the extra is missing, do nothing.
     */
    override fun loadCardData(context: Context, intent: Intent, clickTracker: ClickReport) {
        val requestCode = intent.getIntExtra("request_code", defaultCode)
        val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, defaultCode)
        AppLog.info(tag, "onRemoteViewClick requestCode=$requestCode, widgetId=$widgetId")
        if (requestCode == REQUEST_CODE_GLANCE_MEDICINE) {
            // Builds an intent URI for the medication info page. The target web activity is the
            // assistant's own container, or the voice assistant's container when ZalnezaRNHelper
            // reports the RN path enabled; only the latter also asks for full-screen web.
            Utils.startUriActivityNewTask(
                context,
                Utils.getEnvironmentBaseUrl() + "/h5/ai-user-info-fe/#/medicationInfo?from=zalneza_food#Intent;scheme=https;launchFlags=0x10000000;" +
                    if (ZalnezaRNHelper.isAiRNEnabled(AppContextHolder.getAppContext())) {
                        "component=com.miui.voiceassist/com.xiaomi.voiceassistant.web.container.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;S.webFullScreen=true;end"
                    } else {
                        "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
                    }
            )
            // The page opens at once; reloading data and reporting the click happen afterwards on
            // the IO scope, so the report can follow the launch.
            AppCoroutineScopes.ioScope.launch {
                if (widgetData.data == null) {
                    // The "instance_id" extra is read as two comma-separated numbers, time first
                    // and day second, the same order as the string given to setClickPendingIntent
                    // in onWidgetUpdated.
                    val instanceId = intent.getStringExtra("instance_id")?.split(",")
                    // Anything other than exactly two parts ends the coroutine, so the click is
                    // not reported.
                    if (instanceId?.size != 2) return@launch
                    widgetData.data = AppDatabase.getInstance().medicineWidgetDao().getByTimeAndDay(instanceId[0].toLong(), instanceId[1].toLong()).run {
                        // An empty query result still leaves data non-null, as a default
                        // MedicineWidgetData, so later taps skip the database lookup.
                        if (isEmpty()) MedicineWidgetData() else this[0]
                    }
                }
                clickTracker.report()
            }
        } else if (requestCode in REQUEST_CODE_RECORD_MEDICINE..REQUEST_CODE_RECORD_MEDICINE + REQUEST_CODE_INCREMENT_RANGE) {
            // Same reload as the glance branch. The dialog needs day, time and items, so the data
            // must be present before the intent is built.
            AppCoroutineScopes.ioScope.launch {
                if (widgetData.data == null) {
                    val instanceId = intent.getStringExtra("instance_id")?.split(",")
                    if (instanceId?.size != 2) return@launch
                    widgetData.data = AppDatabase.getInstance().medicineWidgetDao().getByTimeAndDay(instanceId[0].toLong(), instanceId[1].toLong()).run {
                        if (isEmpty()) MedicineWidgetData() else this[0]
                    }
                }
                val medicineItems = widgetData.data?.medicineItems
                // With no items there is no dialog and no click report, only a log line.
                if (!medicineItems.isNullOrEmpty()) {
                    val dialogIntent = Intent()
                    dialogIntent.setClassName(context, "com.miui.personalassistant.service.zalneza.medicine.page.MedicineDialogActivity")
                    // The activity is started from a non-activity context, so it needs a new task.
                    dialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                    clickTracker.clickType = "button"
                    clickTracker.clickContent = "记录用药"
                    try {
                        dialogIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
                        dialogIntent.putExtra("medicine_day", widgetData.data?.day)
                        dialogIntent.putExtra("medicine_time", widgetData.data?.medicineTime)
                        // The items are copied into an ArrayList so the list can travel as an
                        // intent extra.
                        dialogIntent.putExtra("data", widgetData.data?.medicineItems?.let { ArrayList<MedicineItem>(it) })
                        context.startActivity(dialogIntent)
                        clickTracker.report()
                    } catch (e: Exception) {
                        AppLog.error(tag, "handlerRecordMedicine startActivity ${e.message}")
                        clickTracker.status = "error"
                        clickTracker.errorMessage = e.message
                        clickTracker.report()
                    }
                } else {
                    AppLog.info(tag, "handlerRecordMedicine medicineItems is null")
                }
            }
        }
    }

    override fun onWidgetUpdated(widgetId: Int) {
        // The cast assumes createRemoteView produced the view in use, which it always does here.
        val baseRemoteView = this.remoteView as MedicineRemoteView
        AppLog.debug(tag, "onUpdateRemoteView $widgetData, widgetId=$widgetId")
        AppLog.info(tag, "onUpdateRemoteView widgetId=$widgetId")
        // On a failed fetch the views are left as they were, and the card is reported completed,
        // with an empty string when there is no instance id.
        if (!isSuccess()) {
            AppLog.error(tag, "onUpdateRemoteView error ${widgetData.instanceId}")
            notifyCardCompleted(PAApplication.get(), widgetData.instanceId ?: "")
            return
        }
        val medicineDayCache: MedicineWidgetData? = widgetData.data
        if (medicineDayCache != null) {
            val medicineTime = medicineDayCache.medicineTime
            val medicineItems = medicineDayCache.medicineItems
            // The three flags can only all hold on an empty list, which this check excludes; mixed
            // statuses leave all three false.
            if (medicineItems.isNotEmpty()) {
                // Item status: 0 not yet recorded, 1 taken, 2 skipped
                val initStatus = medicineItems.all { it.status == 0 }
                val eatStatus = medicineItems.all { it.status == 1 }
                val skipStatus = medicineItems.all { it.status == 2 }
                AppLog.info(
                    baseRemoteView.logTag,
                    "setTitle time $medicineTime, initStatus $initStatus, eatStatus $eatStatus, skipStatus $skipStatus"
                )
                // Nothing recorded yet. The slot counts as overdue one minute after its time. For
                // a dose at 08:00, the normal title still shows at 08:00:59, and at 08:01:01
                // tvTitle2 shows the expired text instead.
                if (initStatus) {
                    val date = Date(medicineTime)
                    // The formatter uses the device's default time zone, so the shown hour follows
                    // local time.
                    val timeStr = SimpleDateFormat("HH:mm").format(date)
                    if (medicineTime + 60 * 1000 < System.currentTimeMillis()) {
                        baseRemoteView.setViewVisibility(R.id.tvTitle2, View.VISIBLE)
                        baseRemoteView.setTextViewText(R.id.tvTitle2, "${timeStr}${PAApplication.get().getString(R.string.pa_widget_medicine_has_expired)}")
                        baseRemoteView.setViewVisibility(R.id.tvTitle, View.GONE)
                    } else {
                        baseRemoteView.setViewVisibility(R.id.tvTitle, View.VISIBLE)
                        baseRemoteView.setTextViewText(R.id.tvTitle, "${timeStr}${PAApplication.get().getString(R.string.pa_widget_medicine)}")
                        baseRemoteView.setViewVisibility(R.id.tvTitle2, View.GONE)
                    }
                    baseRemoteView.setViewVisibility(R.id.ivMedicine, View.GONE)
                    baseRemoteView.setViewVisibility(R.id.ffRecordMedicine, View.VISIBLE)
                } else {
                    baseRemoteView.setViewVisibility(R.id.tvTitle2, View.GONE)
                    baseRemoteView.setViewVisibility(R.id.tvTitle, View.VISIBLE)
                    if (eatStatus) {
                        baseRemoteView.setTextViewText(R.id.tvTitle, PAApplication.get().getString(R.string.pa_widget_medicine_all_have_been_taken))
                        baseRemoteView.setViewVisibility(R.id.ivMedicine, View.VISIBLE)
                        baseRemoteView.setViewVisibility(R.id.ffRecordMedicine, View.GONE)
                    } else if (skipStatus) {
                        baseRemoteView.setTextViewText(R.id.tvTitle, PAApplication.get().getString(R.string.pa_widget_medicine_all_ignored))
                        baseRemoteView.setViewVisibility(R.id.ivMedicine, View.VISIBLE)
                        baseRemoteView.setViewVisibility(R.id.ffRecordMedicine, View.GONE)
                    } else {
                        baseRemoteView.setTextViewText(R.id.tvTitle, PAApplication.get().getString(R.string.pa_widget_medicine_record_updated))
                        baseRemoteView.setViewVisibility(R.id.ivMedicine, View.GONE)
                        baseRemoteView.setViewVisibility(R.id.ffRecordMedicine, View.VISIBLE)
                    }
                }
            }
            val medicineData = medicineDayCache.medicineItems
            // An empty list only logs here; the click intents below are still attached.
            if (medicineData.isEmpty()) {
                AppLog.error(baseRemoteView.logTag, "medicineData is empty")
            } else {
                when (medicineData.size) {
                    // One item hides the second row and the "more" row and uses the shorter
                    // divider.
                    1 -> {
                        baseRemoteView.setImageViewResource(R.id.ivVerticalLine, R.drawable.pa_widget_medicine_line_38)
                        baseRemoteView.setViewVisibility(R.id.llMore, View.GONE)
                        baseRemoteView.setViewVisibility(R.id.llMedicine2, View.GONE)
                        baseRemoteView.setTextViewText(R.id.ivMedicine1, medicineData[0].name)
                        baseRemoteView.setTextViewText(R.id.ivCount1, "×${medicineData[0].count}")
                        baseRemoteView.applyStrikeThrough(R.id.ivMedicine1, R.id.ivCount1, medicineData[0].status)
                    }

                    2 -> {
                        baseRemoteView.setImageViewResource(R.id.ivVerticalLine, R.drawable.pa_widget_medicine_line_38)
                        baseRemoteView.setViewVisibility(R.id.llMore, View.GONE)
                        baseRemoteView.setTextViewText(R.id.ivMedicine1, medicineData[0].name)
                        baseRemoteView.setTextViewText(R.id.ivCount1, "×${medicineData[0].count}")
                        baseRemoteView.applyStrikeThrough(R.id.ivMedicine1, R.id.ivCount1, medicineData[0].status)
                        baseRemoteView.setViewVisibility(R.id.llMedicine2, View.VISIBLE)
                        baseRemoteView.setTextViewText(R.id.ivMedicine2, medicineData[1].name)
                        baseRemoteView.setTextViewText(R.id.ivCount2, "×${medicineData[1].count}")
                        baseRemoteView.applyStrikeThrough(R.id.ivMedicine2, R.id.ivCount2, medicineData[1].status)
                    }

                    else -> {
                        baseRemoteView.setImageViewResource(R.id.ivVerticalLine, R.drawable.pa_widget_medicine_line_54)
                        val otherNum = medicineData.size - 2
                        baseRemoteView.setTextViewText(R.id.ivMedicine1, medicineData[0].name)
                        baseRemoteView.setTextViewText(R.id.ivCount1, "×${medicineData[0].count}")
                        baseRemoteView.applyStrikeThrough(R.id.ivMedicine1, R.id.ivCount1, medicineData[0].status)
                        baseRemoteView.setViewVisibility(R.id.llMedicine2, View.VISIBLE)
                        baseRemoteView.setTextViewText(R.id.ivMedicine2, medicineData[1].name)
                        baseRemoteView.setTextViewText(R.id.ivCount2, "×${medicineData[1].count}")
                        baseRemoteView.applyStrikeThrough(R.id.ivMedicine2, R.id.ivCount2, medicineData[1].status)
                        baseRemoteView.setViewVisibility(R.id.llMore, View.VISIBLE)
                        baseRemoteView.setTextViewText(R.id.tvMore, StringUtils.getFormattedStringArgs(R.string.pa_widget_medicine_other_species_template, otherNum))
                    }
                }
            }
            // A tap anywhere on the card uses the fixed glance code 1300; the extra string carries
            // time then day.
            baseRemoteView.setClickPendingIntent(widgetId, R.id.container, REQUEST_CODE_GLANCE_MEDICINE, baseRemoteView.enabled, "${medicineTime},${medicineDayCache.day}")

            // Rotates the record button's request code within its range on every update
            val preferences = PreferenceUtils.getPreferences()
            // Trace: no stored value gives 1400, and the else branch makes it 1401. A stored 1450
            // or higher resets to 1400, below 1400 also resets to 1400, and 1420 becomes 1421. The
            // stored value always ends up in 1400..1450, which is the range loadCardData accepts
            // for the record button.
            var requestCode = preferences.getInt(key_medicine_record_request_code, START_REQUEST_CODE)
            if (requestCode >= END_REQUEST_CODE) {
                requestCode = START_REQUEST_CODE
                DataStoreWriter.putInt(key_medicine_record_request_code, requestCode)
            } else if (requestCode < START_REQUEST_CODE) {
                requestCode = START_REQUEST_CODE
                DataStoreWriter.putInt(key_medicine_record_request_code, requestCode)
            } else {
                requestCode += 1
                DataStoreWriter.putInt(key_medicine_record_request_code, requestCode)
            }
            // The record button gets the rotated code; the container keeps 1300.
            baseRemoteView.setClickPendingIntent(widgetId, R.id.ffRecordMedicine, requestCode, baseRemoteView.enabled, "${medicineTime},${medicineDayCache.day}")
        }
    }

    /**
     * Fills widgetData from the card service. It sets data on success and code, status and
     * errorContent on failure. It does not update the views itself.
     */
    override fun handleIntentData(appWidgetIds: IntArray, intentDataStr: String, intention: IntentionData) {
        try {
            AppLog.info(tag, "refreshWidgetData intentDataStr:$intentDataStr")
            val intentStr = intention.toIntent()
            val requestId = DeviceUtil2.generateUuid()
            AppLog.info(tag, "pullCardInfoData requestId = $requestId")
            val request = CardInfoRepository.buildCardRequest(requestId, intentStr)
            // execute() runs the request synchronously, so this method blocks its calling thread
            // until the response or an exception arrives.
            val dorvovexCardResponse = CardInfoRepository.cardService.getDorvovexCards(requestId, request, true).execute()
            val dorvovexCardResponseBody = dorvovexCardResponse.body()
            val rawResponse = dorvovexCardResponse.raw()
            // Errors are checked in three layers: HTTP status, then a missing body, then the
            // body's own code, where only 0 means success.
            if (rawResponse.code == 200) {
                if (dorvovexCardResponseBody != null) {
                    if (dorvovexCardResponseBody.code == 0) {
                        // On success only code and data are set here; status is not touched.
                        widgetData.code = 0
                        val dorvovexMessage = dorvovexCardResponseBody.dorvovexMessage
                        val viewMedicationInformationMessage =
                            JsonUtils.mapper.readValue(dorvovexMessage, ViewMedicationInformationMessage::class.java)
                        val calendar = Calendar.getInstance()
                        calendar.set(Calendar.HOUR_OF_DAY, 0)
                        calendar.set(Calendar.MINUTE, 0)
                        calendar.set(Calendar.SECOND, 0)
                        calendar.set(Calendar.MILLISECOND, 0)
                        // Midnight today in the device time zone, at millisecond zero. Any fetch
                        // during the same local day yields the same value, which is the first
                        // constructor argument of MedicineWidgetData.
                        val currentDayStart = calendar.timeInMillis
                        val timestamp = viewMedicationInformationMessage.timestamp
                        val medicineItems: List<MedicationUsageStatus> = viewMedicationInformationMessage.usage
                        val medicineItemViews = MedicineItemConverter.toMedicineItems(medicineItems)
                        val medicineWidgetData =
                            MedicineWidgetData(currentDayStart, timestamp, medicineItemViews, intention.instanceId)
                        // The row is saved before data is assigned. Later taps and the update
                        // action can then find it by time and day, even after widgetData is lost.
                        AppDatabase.getInstance().medicineWidgetDao().insert(medicineWidgetData)
                        widgetData.data = medicineWidgetData
                    } else {
                        widgetData.code = dorvovexCardResponseBody.code
                        widgetData.status = "error"
                        widgetData.errorContent = "${dorvovexCardResponseBody.code},${dorvovexCardResponseBody.msg}"
                    }
                } else {
                    widgetData.code = rawResponse.code
                    widgetData.status = "error"
                    widgetData.errorContent = "${rawResponse.code},dorvovexCardData is null"
                }
            } else {
                widgetData.code = rawResponse.code
                widgetData.status = "error"
                widgetData.errorContent = "${rawResponse.code},${rawResponse.message}"
            }
        } catch (e: Exception) {
            AppLog.error(tag, "refreshWidgetData SmallMedicineWidgetProvider error ${e.message}")
            widgetData.code = -1
            widgetData.status = "error"
            widgetData.errorContent = e.stackTraceToString()
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // The base class handles the standard widget actions first; only the custom medicine
        // update action is handled here.
        super.onReceive(context, intent)
        if (ACTION_UPDA_MEDICINE == intent.action) {
            AppCoroutineScopes.ioScope.launch {
                val widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, defaultCode)
                // Missing extras default to -1, which then finds no row and yields a default
                // MedicineWidgetData.
                val medicineDay = intent.getLongExtra("medicine_day", -1L)
                val medicineTime = intent.getLongExtra("medicine_time", -1L)
                widgetData.data = AppDatabase.getInstance().medicineWidgetDao().getByTimeAndDay(medicineTime, medicineDay).run {
                    if (isEmpty()) MedicineWidgetData() else this[0]
                }
                val data = widgetData.data ?: return@launch
                // The redraw runs before the completion check, so the widget shows the new state
                // even when the card is about to be completed.
                updateRemoteViews(context, AppWidgetManager.getInstance(context), intArrayOf(widgetId))
                // An empty item list makes both flags true, so completion is reported in that case
                // too.
                val eatStatus = data.medicineItems.all { it.status == 1 }
                val skipStatus = data.medicineItems.all { it.status == 2 }
                val instanceId = data.instanceId
                AppLog.info(tag, "onReceive eatStatus:$eatStatus, skipStatus:$skipStatus,instanceId=$instanceId")
                if (eatStatus || skipStatus) {
                    // Completion is reported one second after the redraw.
                    delay(1000)
                    notifyCardCompleted(context, instanceId)
                }
            }
        }
    }

    // Tells the system provider that the card of this instance is completed
    private fun notifyCardCompleted(context: Context, instanceId: String?) {
        // Calls the "notifyCardCompleted" method of that authority through ContentResolver.call,
        // with the instance id in a Bundle. A null id is passed as-is. Any exception, such as a
        // missing provider, is logged and swallowed.
        AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$instanceId")
        try {
            val bundle = Bundle()
            bundle.putString("instanceId", instanceId)
            context.contentResolver.call(
                "com.miui.personalassistant.servicedeliver.system.provider",
                "notifyCardCompleted",
                null,
                bundle
            )
        } catch (e: Exception) {
            DebugLog.error("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
        }
    }

    /**
     * Glance code 1300 lies outside the record range. REQUEST_CODE_RECORD_MEDICINE plus
     * REQUEST_CODE_INCREMENT_RANGE is 1400 + 50 = 1450, which equals END_REQUEST_CODE, so the
     * click range and the rotation range match.
     */
    companion object {
        const val REQUEST_CODE_GLANCE_MEDICINE = 1300
        const val defaultCode = 0
        private const val REQUEST_CODE_RECORD_MEDICINE = 1400
        private const val REQUEST_CODE_INCREMENT_RANGE = 50
        private const val START_REQUEST_CODE = 1400
        private const val END_REQUEST_CODE = 1450
        private const val key_medicine_record_request_code = "medicine_record_request_code"
        private const val ACTION_UPDA_MEDICINE = "com.miui.personalassistant.action.UPDATA_MEDICINE"
    }
}
