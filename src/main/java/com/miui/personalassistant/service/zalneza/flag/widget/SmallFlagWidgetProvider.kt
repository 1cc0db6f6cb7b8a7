/*
 * Shows a small home-screen widget in one of two forms, a list of flag items or a guide card,
 * chosen by a boolean preference stored under is_show_flag_guide. handleIntentData takes the
 * incoming intention data and stores its result on the inherited widgetData. For the guide topic
 * it sets the preference to true, fetches card info over a blocking Retrofit call and parses it
 * into GuideData. For any other topic it sets the preference to false and builds FlagItemData from
 * JSON slots. onWidgetUpdated then reads widgetData and fills the view that createRemoteView
 * built, and taps come back to loadCardData through the request codes 5710 to 5713.
 */
package com.miui.personalassistant.service.zalneza.flag.widget

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.network.zalneza.CardInfoRepository
import com.miui.personalassistant.service.zalneza.common.ZalnezaRNHelper
import com.miui.personalassistant.service.zalneza.common.IntentConverter
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.common.util.describeError
import com.miui.personalassistant.service.zalneza.common.util.orDefault
import com.miui.personalassistant.service.zalneza.flag.entity.FlagData
import com.miui.personalassistant.service.zalneza.flag.entity.FlagItemData
import com.miui.personalassistant.service.zalneza.flag.entity.FlagLabel
import com.miui.personalassistant.service.zalneza.flag.entity.ItemStatus
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.AppLog2
import com.miui.personalassistant.utils.DeviceUtils2
import com.xiaomi.ai.soulmate.api.message.FlagEduMessage
import com.xiaomi.ai.soulmate.api.response.DorvovexCardResponse
import torrolix.DataStoreWriter
import app.guide.GuideData
import json.JsonMapperHolder
import app.privacy.PreferenceStore
import retrofit2.Response
import report.ClickTracker
import java.io.IOException

class SmallFlagWidgetProvider : BaseWidgetProvider<FlagData>() {

    /**
     * Log tag used by this provider's own log lines. The helper paths log under other tags.
     */
    private val logTag5: String = "ZalneZa_SmallFlagWidgetProvider"
    /**
     * Preference key for the guide flag. handleIntentData writes it through DataStoreWriter, while
     * createRemoteView and onWidgetUpdated read it through PreferenceStore.
     */
    private val showFlagGuideKey = "is_show_flag_guide"


    override fun getWidgetName(): String = "SmallFlagWidgetProvider"

    /**
     * The preference defaults to false, so the list view is built when the key has never been
     * written. onWidgetUpdated casts remoteView to the class picked here, so both methods depend
     * on the same preference value.
     */
    override fun createRemoteView(context: Context): BaseRemoteView {
        val isShowFlagGuide = PreferenceStore.prefs.getBoolean(showFlagGuideKey, false)
        Log.i(logTag5, "onCreateRemoteView isShowFlagGuide = $isShowFlagGuide")
        return if (isShowFlagGuide) {
            FlagGuideRemoteView(context, SmallFlagWidgetProvider::class.java.name)
        } else {
            FlagRemoteView(context, SmallFlagWidgetProvider::class.java.name)
        }
    }

    /**
     * Dispatches a widget tap by the request_code extra. A missing extra gives 0, which matches no
     * branch, so the tap does nothing. Each branch opens an H5 page as a new task and records the
     * click text on the tracker before calling track.
     */
    override fun loadCardData(context: Context, intent: Intent, clickTracker: ClickTracker) {
        val requestCode = intent.getIntExtra("request_code", 0)
        val widgetId = intent.getIntExtra("appWidgetId", 0)
        val instanceId = intent.getStringExtra("instance_id")
        Log.i(logTag5, "onRemoteVieClick requestCode = $requestCode")
        when (requestCode) {
            // Code 5710 is set only on the "more" label, which appears when there are more than
            // two flags.
            5710 -> { // "查看更多"
                // Builds an intent URI from the environment base URL, the H5 list path and an
                // Intent fragment. The component named in the fragment depends on
                // ZalnezaRNHelper.isAiRNEnabled, and only the RN-enabled variant adds
                // webFullScreen=true.
                val flagUrl: String =
                    Utils.getEnvironmentBaseUrl()  + "/h5/ai-user-info-fe/#/flag#Intent;scheme=https;launchFlags=0x10000000;" + if (ZalnezaRNHelper.isAiRNEnabled(
                            AppContextHolder.getAppContext())
                    ) "component=com.miui.voiceassist/com.xiaomi.voiceassistant.web.container.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;S.webFullScreen=true;end" else "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
                Utils.startUriActivityNewTask(context, flagUrl)
                clickTracker.clickContent = "跳转FLAG列表页面H5"
                clickTracker.track()
            }
            // 5711 is set on the list view background and 5713 on the guide view background. Both
            // open the same list page with the same tracking text.
            5711, 5713 -> { // 卡片点击
                val flagUrl: String = Utils.getEnvironmentBaseUrl() + "/h5/ai-user-info-fe/#/flag#Intent;scheme=https;launchFlags=0x10000000;" + if (ZalnezaRNHelper.isAiRNEnabled(
                        AppContextHolder.getAppContext())
                ) "component=com.miui.voiceassist/com.xiaomi.voiceassistant.web.container.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;S.webFullScreen=true;end" else "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"

                Utils.startUriActivityNewTask(context, flagUrl)
                clickTracker.clickContent = "跳转FLAG列表页面H5"
                clickTracker.track()
            }
            // 5712 is set only on the guide view's button_icon. It differs from the list branches
            // only in the /flag/edit path and the tracking text.
            5712 -> { // 编辑按钮点击
                val flagUrl: String = Utils.getEnvironmentBaseUrl() + "/h5/ai-user-info-fe/#/flag/edit#Intent;scheme=https;launchFlags=0x10000000;" + if (ZalnezaRNHelper.isAiRNEnabled(
                        AppContextHolder.getAppContext())
                ) "component=com.miui.voiceassist/com.xiaomi.voiceassistant.web.container.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;S.webFullScreen=true;end" else "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;S.statusBarTextBlack=true;B.nativeLoading=true;S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
                Utils.startUriActivityNewTask(context, flagUrl)
                clickTracker.clickContent = "跳转FLAG编辑页面H5"
                clickTracker.track()
            }
        }
    }

    /**
     * Reads the response's dorvovexMessage as JSON into FlagEduMessage, then copies its eight
     * title, image and icon fields into GuideData in constructor order. Malformed JSON raises
     * IOException, and handleIntentData catches it as an error. It is called only when the
     * response code is 0.
     */
    @Throws(IOException::class)
    fun parseGuideData(data: DorvovexCardResponse): GuideData {
        val eventRemindMessage: FlagEduMessage = JsonMapperHolder.mapper.readValue(data.dorvovexMessage, FlagEduMessage::class.java)
        return GuideData(eventRemindMessage.title,eventRemindMessage.subTitle, eventRemindMessage.bgImg, eventRemindMessage.bgImgDark, eventRemindMessage.insertImg,
            eventRemindMessage.insertImgDark, eventRemindMessage.buttonIcon, eventRemindMessage.buttonIconDark)
    }

    /**
     * Renders widgetData into remoteView. On failure it reports completion to another provider. On
     * success it draws either the guide or at most two flag rows, and sets click intents whose
     * request codes loadCardData handles.
     */
    override fun onWidgetUpdated(appWidgetId: Int) {

        AppLog.info(logTag5, "onUpdateRemoteView widgetData = $widgetData")
        val isShowFlagGuide = PreferenceStore.prefs.getBoolean(showFlagGuideKey, false)
        Log.i(logTag5, "onUpdateRemoteView isShowFlagGuide = $isShowFlagGuide")
        // On the error path no view content is set. Only the notifyCardCompleted call is made.
        if (!isSuccess()) { // 错误
            Log.i(logTag5, "onUpdateRemoteView error ${widgetData.instanceId}")
            AppLog.info(
                "ZalneZa_WidgetHelper",
                "notifyCardCompleted instanceId=${widgetData.instanceId.orEmpty()}"
            )
            // Calls the system provider's notifyCardCompleted method with the instanceId, or an
            // empty string when it is null. Any exception is caught and logged, so a failed
            // notification cannot abort the widget update.
            try {
                PAApplication.instance.contentResolver.call(
                    "com.miui.personalassistant.servicedeliver.system.provider",
                    "notifyCardCompleted",
                    null,
                    Bundle().apply {
                        putString("instanceId", widgetData.instanceId.orEmpty())
                    }
                )
            } catch (e: Exception) {
                AppLog2.infoLog("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
            }
        } else {
            val widgetDataData = widgetData.data

            // A successful result with null data draws nothing and sets no click intents.
            if (widgetDataData != null) {
                if (isShowFlagGuide) {
                    val flagGuideView = remoteView as FlagGuideRemoteView
                    val guideData = widgetDataData.guideData
                    val instanceId = widgetData.instanceId
                    Log.i(flagGuideView.logTag, "FlagGuideRemoteView setFlagGuide start")
                    // With no guideData the guide texts and click intents stay unset. This
                    // happens, for example, when the guide fetch failed but widgetData.data was
                    // still assigned.
                    if (guideData != null) {
                        DeviceUtils2.isNightMode()
                        flagGuideView.setTextViewText(R.id.title_guide, guideData.title)
                        flagGuideView.setTextViewText(R.id.sub_title_guide, guideData.sub_title)
                        // The whole guide card opens the list page (5713) and the button opens the
                        // edit page (5712). Both intents carry the instanceId.
                        flagGuideView.setClickPendingIntent(appWidgetId, android.R.id.background, 5713, true, instanceId)
                        flagGuideView.setClickPendingIntent(appWidgetId, R.id.button_icon, 5712, true, instanceId)
                    }
                } else {
                    val flagView = remoteView as FlagRemoteView
                    var widgetDataDataFlagList = widgetDataData.flagList
                    val instanceId = widgetData.instanceId
                    // An empty or null list leaves the view untouched, including its click
                    // intents.
                    if (!widgetDataDataFlagList.isNullOrEmpty()) {
                        val viewTag = flagView.logTag
                        Log.i(viewTag, "setFlagContent list = ${widgetDataDataFlagList.size}")
                        // Shows at most two rows. With 5 flags, "more" shows the format string
                        // filled with 3 and is wired to 5710, and the list is cut to its first two
                        // items.
                        if (widgetDataDataFlagList.size > 2) {
                            flagView.setViewVisibility(R.id.more, View.VISIBLE)
                            val moreFormat = PAApplication.instance.getString(R.string.pa_widget_flag_remind_more_item)
                            flagView.setTextViewText(
                                R.id.more,
                                String.format(moreFormat, widgetDataDataFlagList.size - 2)
                            )
                            flagView.setClickPendingIntent(appWidgetId, R.id.more, 5710, true)
                            // subList returns a view of the first two items. Only those are read
                            // below, and only indices 0 and 1 are used.
                            widgetDataDataFlagList = widgetDataDataFlagList.subList(0, 2)
                        } else {
                            flagView.setViewVisibility(R.id.more, View.GONE)
                        }
                        Log.i(viewTag, "setFlagContent showItem = ${widgetDataDataFlagList.size}")
                        // A single item uses the single layout and hides the list views. The early
                        // return skips the multi-row setup below.
                        if (widgetDataDataFlagList.size == 1) {
                            flagView.setViewVisibility(R.id.insert_right_multiple, View.GONE)
                            flagView.setViewVisibility(R.id.reminder_list_view, View.GONE)
                            flagView.setViewVisibility(R.id.sub_title, View.VISIBLE)
                            flagView.setViewVisibility(R.id.sub_title, View.VISIBLE)
                            val singleItem = widgetDataDataFlagList[0]
                            flagView.setTextViewText(R.id.title, singleItem.title)
                            flagView.setTextViewText(R.id.sub_title, singleItem.subTitle)
                            // A new flag shows only the right-side insert. Any other status shows
                            // the reminder block with the dataFlag, num and unit texts.
                            if (singleItem.isToDay == ItemStatus.IS_NEW) {
                                flagView.setViewVisibility(R.id.insert_right_single, View.VISIBLE)
                                flagView.setViewVisibility(R.id.insert_left_single, View.GONE)
                                flagView.setViewVisibility(R.id.reminder_single_view, View.GONE)
                            } else {
                                flagView.setViewVisibility(R.id.reminder_single_view, View.VISIBLE)
                                flagView.setViewVisibility(R.id.insert_right_single, View.GONE)
                                flagView.setViewVisibility(R.id.insert_left_single, View.VISIBLE)
                                flagView.setTextViewText(R.id.date_flag, singleItem.dataFlag)
                                flagView.setTextViewText(R.id.num, singleItem.num)
                                flagView.setTextViewText(R.id.unit, singleItem.unit)
                            }
                            flagView.setClickPendingIntent(appWidgetId, android.R.id.background, 5711, true, instanceId)
                            return
                        }
                        // Reaching this point means exactly two items remain: the list is
                        // non-empty, capped at two, and not of size one. All single-item views are
                        // hidden and a fixed tip replaces the title.
                        flagView.setViewVisibility(R.id.insert_right_multiple, View.VISIBLE)
                        flagView.setViewVisibility(R.id.reminder_list_view, View.VISIBLE)
                        flagView.setViewVisibility(R.id.reminder_single_view, View.GONE)
                        flagView.setViewVisibility(R.id.insert_right_single, View.GONE)
                        flagView.setViewVisibility(R.id.insert_left_single, View.GONE)
                        flagView.setViewVisibility(R.id.sub_title, View.GONE)
                        flagView.setTextViewText(
                            R.id.title,
                            PAApplication.instance.getString(R.string.pa_widget_flag_tip)
                        )
                        // Rows are looked up by resource name at runtime, for example item_1,
                        // item1_title and coming_event_2. getIdentifier returns 0 for a name that
                        // is not in the package.
                        for (index in widgetDataDataFlagList.indices) {
                            val listItem = widgetDataDataFlagList[index]
                            // Layout ids of the list rows are numbered from 1
                            val position = index + 1
                            val viewContext = flagView.context
                            val itemId = viewContext.resources.getIdentifier("item_$position", "id", viewContext.packageName)
                            // The oval name puts a literal 1 before the position, so rows resolve
                            // to oval_11 and oval_12.
                            val ovalId = viewContext.resources.getIdentifier("oval_1$position", "id", viewContext.packageName)
                            val comingEventId = viewContext.resources.getIdentifier("coming_event_$position", "id", viewContext.packageName)
                            val newEventId = viewContext.resources.getIdentifier("new_event_$position", "id", viewContext.packageName)
                            val itemTitleId = viewContext.resources.getIdentifier("item${position}_title", "id", viewContext.packageName)
                            val itemDescId = viewContext.resources.getIdentifier("item${position}_desc", "id", viewContext.packageName)
                            flagView.setViewVisibility(itemId, View.VISIBLE)
                            // IS_NEW shows the new marker with the item's subTitle. IS_TODAY shows
                            // the coming marker, and every other status shows the oval. Both of
                            // those build the description by joining dataFlag, num and unit with
                            // no separator, so "left", "0" and "day" become "left0day".
                            when (listItem.isToDay) {
                                ItemStatus.IS_NEW -> {
                                    flagView.setViewVisibility(ovalId, View.GONE)
                                    flagView.setViewVisibility(comingEventId, View.GONE)
                                    flagView.setViewVisibility(newEventId, View.VISIBLE)
                                    flagView.setTextViewText(itemDescId, listItem.subTitle)
                                }
                                ItemStatus.IS_TODAY -> {
                                    flagView.setViewVisibility(ovalId, View.GONE)
                                    flagView.setViewVisibility(newEventId, View.GONE)
                                    flagView.setViewVisibility(comingEventId, View.VISIBLE)
                                    flagView.setTextViewText(
                                        itemDescId,
                                        "${listItem.dataFlag}${listItem.num}${listItem.unit}"
                                    )
                                }
                                else -> {
                                    flagView.setViewVisibility(ovalId, View.VISIBLE)
                                    flagView.setViewVisibility(newEventId, View.GONE)
                                    flagView.setViewVisibility(comingEventId, View.GONE)
                                    flagView.setTextViewText(
                                        itemDescId,
                                        "${listItem.dataFlag}${listItem.num}${listItem.unit}"
                                    )
                                }
                            }
                            flagView.setTextViewText(itemTitleId, listItem.title)
                        }
                        // The list view's whole background opens the list page with code 5711 and
                        // carries the instanceId.
                        flagView.setClickPendingIntent(appWidgetId, android.R.id.background, 5711, true, instanceId)
                    }
                }
            }
        }
    }

    /**
     * Turns incoming intention data into widgetData. Success and error are recorded as code,
     * status and errorContent rather than thrown, and onWidgetUpdated later reads these through
     * isSuccess.
     */
    override fun handleIntentData(
        appWidgetIds: IntArray,
        intentDataStr: String,
        intentData: IntentionData,
    ) {
        try {
            AppLog.info(logTag5, "refreshWidgetData intentDataStr = $intentDataStr")
            var parseFlagResult: List<FlagItemData> = ArrayList()
            // Only this exact topic name selects the guide. Any other topic, including an empty
            // one, takes the list path.
            val isNeedGuide = (intentData.extraInfo.topicName == "flag.set_flag_education.set_flag_guide")
            var guideData: GuideData? = null

            if (!isNeedGuide) {
                widgetData.code = 0
                // The preference is written before any network work. Later failures therefore
                // still leave the view mode set for the next createRemoteView.
                DataStoreWriter.putBoolean(showFlagGuideKey, false)
                parseFlagResult = parseFlagItems(intentData.slots)
            } else {
                DataStoreWriter.putBoolean(showFlagGuideKey, true)
                val cardDataResult = pullCardInfoSync(intentData)
                // Takes the HTTP status from the raw response and the parsed body in one step, for
                // the checks below.
                val (rawCode, body) = with(cardDataResult) {
                    raw().code to body()
                }
                // Success needs three checks: HTTP 200, a non-null body, and body.code 0. A body
                // code of 5, for example, stores code 5 and an errorContent of "5," followed by
                // the message.
                if (rawCode == 200) {
                    if (body != null) {
                        if (body.code == 0) {
                            guideData = parseGuideData(body)
                            widgetData.code = 0
                            widgetData.status = "success"
                        } else {
                            widgetData.code = body.code
                            widgetData.status = "error"
                            widgetData.errorContent =  "${widgetData.code},${body.msg}"
                        }
                    } else {
                        widgetData.code = rawCode
                        widgetData.status = "error"
                        widgetData.errorContent = "pullCardInfoSyncData.body is null"
                    }
                } else {
                    widgetData.status = "error"
                    widgetData.code = rawCode
                    // Passes the raw HTTP status message and the fallback text "net error <code>"
                    // to orDefault, so a 500 response can yield "net error 500".
                    widgetData.errorContent = cardDataResult.raw().message.orDefault("net error $rawCode")
                }
            }

            // Assigned on both paths, including guide-path errors. The guide path leaves flagList
            // empty, and the list path leaves guideData null, which matches the branch
            // onWidgetUpdated takes for each.
            widgetData.data = FlagData(
                instanceId = intentData.instanceId,
                flagList = parseFlagResult,
                guideData = guideData
            )
        } catch (ex: Exception) {
            Log.e(logTag5, "refreshWidgetData SmallFlagWidgetProvider error ${ex.message}")
            widgetData.status = "error"
            widgetData.code = -1
            widgetData.errorContent = describeError("refreshWidgetData SmallFlagWidgetProvider error", ex)
        }
    }

    /**
     * Converts the intention data into a card request and runs it with Retrofit's blocking
     * execute, so it must not be called on the main thread. The same uuid is passed as the first
     * argument and used to build the request. A null uuid throws at the !! operator.
     */
    @Throws(IOException::class)
    fun pullCardInfoSync(data: IntentionData): Response<DorvovexCardResponse> {
        val intent = IntentConverter.convertToIntent(data)
        val uuid = DeviceUtils2.generateUuid()
        return CardInfoRepository.cardService.getDorvovexCards(
            uuid!!,
            CardInfoRepository.buildCardRequest(uuid, intent),
            true
        ).execute().also { cardDataResult ->
            Log.i(logTag5, "refreshWidgetData pullCardInfoSync = $cardDataResult")
        }
    }

    companion object {
        /**
         * Merges the JSON arrays from the set_flag_info_update and set_flag_info slots, with
         * update entries first and duplicates kept. It then maps each label to display fields. A
         * missing or empty slot is skipped, and a slot value that is not a String fails the cast.
         */
        fun parseFlagItems(data: Map<String, Any?>): ArrayList<FlagItemData> {
            val eventUpdateJson = data["set_flag_info_update"] as String?
            val eventJson = data["set_flag_info"] as String?
            val flagEventList = ArrayList<FlagLabel>()
            if (!TextUtils.isEmpty(eventUpdateJson)) {
                val updateFlagEventList: List<FlagLabel> =
                    Gson().fromJson(eventUpdateJson, object : TypeToken<List<FlagLabel>>() {}.type)
                flagEventList.addAll(updateFlagEventList)
            }

            if (!TextUtils.isEmpty(eventJson)) {
                val eventList: List<FlagLabel> =
                    Gson().fromJson(eventJson, object : TypeToken<List<FlagLabel>>() {}.type)
                flagEventList.addAll(eventList)
            }
            val eventItems = ArrayList<FlagItemData>()
            Log.i(
                "ZalneZa_FlagHelper",
                "parseFlagLabelToArray eventItems.size = ${flagEventList.size}"
            )
            // Each label takes the first matching case in this order: isNew, then isEndTime, then
            // daysBefore == 30, then daysBefore below 30 and divisible by 7, then daysAfter above
            // 30, else the final case. Only the first two set a status other than UNKNOWN.
            for (flagEvent in flagEventList) {
                val name = flagEvent.title
                var desc = ""
                var st = ItemStatus.UNKNOWN
                var item: String
                var num = ""
                var date = ""
                if (flagEvent.isNew == true) {
                    item = PAApplication.instance.getString(R.string.pa_widget_flag_ready)
                    st = ItemStatus.IS_NEW
                } else if (flagEvent.isEndTime == true) {
                    item = PAApplication.instance.getString(R.string.pa_widget_flag_today_achievement)
                    date = PAApplication.instance.getString(R.string.pa_widget_flag_left)
                    num = "0"
                    st = ItemStatus.IS_TODAY
                    desc = PAApplication.instance.getString(R.string.pa_comm_unit_day)
                } else if (flagEvent.daysBefore == 30) {
                    item = PAApplication.instance.getString(R.string.pa_widget_flag_how_the_progress)
                    date = PAApplication.instance.getString(R.string.pa_widget_flag_passed)
                    num = "1"
                    desc = PAApplication.instance.getString(R.string.pa_widget_flag_months)
                } else if (flagEvent.daysBefore < 30 && flagEvent.daysBefore % 7 == 0) {
                    item = PAApplication.instance.getString(R.string.pa_widget_flag_has_flag_taken_action)
                    date = PAApplication.instance.getString(R.string.pa_widget_flag_passed)
                    num = (flagEvent.daysBefore / 7).toString()
                    desc = PAApplication.instance.getString(R.string.pa_comm_unit_week)
                } else if (flagEvent.daysAfter > 30) {
                    item = PAApplication.instance.getString(R.string.pa_widget_flag_keep_up_the_good_work)
                    date = PAApplication.instance.getString(R.string.pa_widget_flag_passed)
                    num = flagEvent.daysBefore.toString()
                    desc = PAApplication.instance.getString(R.string.pa_comm_unit_day)
                } else {
                    item = PAApplication.instance.getString(R.string.pa_widget_flag_final_sprint)
                    date = PAApplication.instance.getString(R.string.pa_widget_flag_left)
                    num = flagEvent.daysAfter.toString()
                    desc = PAApplication.instance.getString(R.string.pa_comm_unit_day)
                }
                // The constructor takes the values positionally: name, item, st, date, num, desc.
                // onWidgetUpdated later reads title, subTitle, isToDay, dataFlag, num and unit
                // from these items.
                eventItems.add(FlagItemData(name, item, st, date, num, desc))
            }
            return eventItems
        }
    }
}
