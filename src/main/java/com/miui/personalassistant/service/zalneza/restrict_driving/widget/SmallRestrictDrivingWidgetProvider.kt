/*
 * Builds and refreshes a small widget that shows driving restrictions by plate tail number.
 * handleIntentData turns incoming intention slots into a RestrictDrivingWidgetData, and it stores
 * which kind of card applies plus a JSON copy of the data. createRemoteView reads that stored
 * kind, and the car table when the kind is UNKNOW, to choose between the restriction layout and
 * the education layout. onWidgetUpdated fills whichever view was created and attaches clicks with
 * request codes 3018, 3019 or 3020, which loadCardData dispatches. Title text comes from
 * buildTitleAndSubtitle, with help from appendCarTitle and appendTitle.
 */
package com.miui.personalassistant.service.zalneza.restrict_driving.widget

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ZalnezaRNHelper
import com.miui.personalassistant.service.zalneza.common.db.AppDatabase
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.service.zalneza.common.util.AppContextHolder
import com.miui.personalassistant.service.zalneza.common.util.AppCoroutineScopes
import com.miui.personalassistant.service.zalneza.common.util.NumberUtils
import com.miui.personalassistant.service.zalneza.common.util.StringUtils
import com.miui.personalassistant.service.zalneza.common.util.Utils
import com.miui.personalassistant.service.zalneza.restrict_driving.entity.CarInfo
import com.miui.personalassistant.service.zalneza.restrict_driving.entity.RestrictDrivingWidgetData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.JsonUtils
import com.miui.personalassistant.utils.PreferenceUtils
import kotlinx.coroutines.launch
import prefs.DataStoreWriter
import report.ClickReport

class SmallRestrictDrivingWidgetProvider : BaseWidgetProvider<RestrictDrivingWidgetData>() {

    /**
     * Values are stored by name under isRestrictEducationKey in handleIntentData and compared by
     * name in createRemoteView, so renaming a constant changes what stored values match.
     */
    enum class RestrictDrivingType {
        UNKNOW, EDUCATION, TODAY, TOMORROW
    }
    /**
     * Car names longer than this many characters are replaced in the title by a tail-number hint
     * (see appendCarTitle); a name of exactly 6 characters is still shown as is.
     */
    val maxCarNameLength = 6

    override fun getWidgetName(): String = "SmallRestrictDrivingWidgetProvider"

    val tag = "ZalneZa_SmallRestrictDrivingWidgetProvider"

    /**
     * Only intentions whose extraInfo.domain equals this value are parsed in handleIntentData; any
     * other domain leaves the widget data with just its instanceId.
     */
    val travelType = "travel"

    val timeKey = "time"

    val cityKey = "city"

    val todayValue = "today"

    val tomorrowValue = "tomorrow"

    /**
     * Slot holding a JSON array of CarInfo, which buildTitleAndSubtitle decodes with Gson.
     */
    val carInfoDataKey = "car_info_data"

    /**
     * Today and tomorrow topics read the restricted tail numbers from different slots, chosen by
     * which topic matched.
     */
    val restrictedLastNumberTodayKey = "restricted_last_number_today"

    val restrictedLastNumberTomorrowKey = "restricted_last_number_tomorrow"

    val todayRestrictTopic = "restrictions.check_restrictions_information.today_restrict_driving"

    val tomorrowRestrictTopic = "restrictions.check_restrictions_information.tomorrow_restrict_driving"

    val educationTopic = "restrictions.restriction_education.restrict_driving_guide"

    val isRestrictEducationKey = "is_restrict_education"

    /**
     * Key under which handleIntentData stores the full widget data as JSON after a today, tomorrow
     * or unmatched travel topic.
     */
    val lastRestrictInfoKey = "last_restrict_info"

    /**
     * Picks the layout from the stored kind. EDUCATION always gives the education view. UNKNOW
     * gives the education view only when the car table is empty. Any other value, TODAY and
     * TOMORROW included, gives the restriction view.
     */
    override fun createRemoteView(context: Context): BaseRemoteView {
        AppLog.info(tag, "onCreateRemoteView()")
        return when (PreferenceUtils.prefs.getString(isRestrictEducationKey)) {
            RestrictDrivingType.UNKNOW.name -> {
                // Reads the car table at view creation, so an UNKNOW kind switches to the
                // restriction view as soon as one car row exists.
                val instances = AppDatabase.getInstance().getCarDataDao().getAll()
                if (instances.isNullOrEmpty()) {
                    RestrictDrivingEducationRemoteView(context, this::class.java.name)
                } else {
                    RestrictDrivingRemoteView(context, this::class.java.name)
                }
            }
            RestrictDrivingType.EDUCATION.name -> {
                RestrictDrivingEducationRemoteView(context, this::class.java.name)
            }
            else -> {
                RestrictDrivingRemoteView(context, this::class.java.name)
            }
        }
    }

    /**
     * Handles clicks set up in onWidgetUpdated: 3018 comes from the restriction view's background,
     * 3019 from the education view's background and 3020 from its add button. Any other code does
     * nothing and reports nothing.
     */
    override fun loadCardData(context: Context, intentResult: Intent, tracker: ClickReport) {
        val requestCode = intentResult.getIntExtra("request_code", 0)
        val instanceID = intentResult.getStringExtra("instance_id")
        AppLog.info(tag, "onRemoteViewClick requestCode:$requestCode,instanceId:$instanceID")
        when (requestCode) {
            3018 -> {
                try {
                    val estimateTimeData = widgetData.data
                    AppLog.info(tag, "onRemoteViewClick ${estimateTimeData?.query}")
                    // The activity start and the report run on the IO scope after launch returns,
                    // so this catch block covers only the reading and logging that come before the
                    // launch.
                    AppCoroutineScopes.ioScope.launch {
                        Utils.startRecommendationActivity(context, "restrict_driving")
                        tracker.report()
                    }
                } catch (e: Exception) {
                    AppLog.errorWithException(tag, "onRemoteViewClick error", e)
                    e.printStackTrace()
                    tracker.status = "error"
                    tracker.errorMessage = e.message
                    tracker.report()
                }
            }
            3019 -> {
                Utils.startRecommendationActivity(context, "restrict_driving")
                tracker.report()
            }
            3020 -> {
                // Opens a web page through an intent URI string; the component and extras appended
                // to it depend on isAiRNEnabled, and the full-screen extra is added only when it
                // is enabled.
                Utils.startUriActivityNewTask(context, Utils.getEnvironmentBaseUrl() + "/h5/ai-user-info-fe/#/travel/car#Intent;scheme=https;launchFlags=0x10000000;" +
                        (if (ZalnezaRNHelper.isAiRNEnabled(AppContextHolder.getAppContext())) {
                            "component=com.miui.voiceassist/com.xiaomi.voiceassistant.web.container.AiWebActivity;" +
                                    "S.statusBarTextBlack=true;B.nativeLoading=true;" +
                                    "S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;S.webFullScreen=true;end"
                        } else {
                            "component=com.miui.personalassistant/com.miui.personalassistant.service.zalneza.web.AiWebActivity;" +
                                    "S.statusBarTextBlack=true;B.nativeLoading=true;" +
                                    "S.navigationBarColor=%23FFFFFF;B.fromActivity=true;B.innerApp=true;end"
                        }))
                // Only this branch marks the report as a button click, matching the add button on
                // the education view rather than the background.
                tracker.clickType = "button"
                tracker.clickContent = ""
                tracker.report()
            }
        }
    }
    /**
     * Fills whichever view createRemoteView produced. If data is null, neither branch sets text or
     * click intents, so the view stays as it was.
     */
    override fun onWidgetUpdated(widgetId: Int) {
        val dataBundle = widgetData
        AppLog.debug(tag, "onUpdateRemoteView widgetData : $dataBundle")
        AppLog.info(tag, "onUpdateRemoteView widgetId:$widgetId," +
                "widgetName:${dataBundle.widgetName}," +
                "instanceId:${dataBundle.instanceId}," +
                "status:${dataBundle.status}," +
                "code:${dataBundle.code}," +
                "errorContent:${dataBundle.errorContent}")
        val remoteView: BaseRemoteView? = this.remoteView
        when (remoteView) {
            is RestrictDrivingRemoteView -> {
                val data = dataBundle.data
                data?.let { widgetData ->
                    val title = widgetData.title
                    remoteView.setTextViewText(R.id.title, title)
                    val subTitle = widgetData.subTitle
                    remoteView.setTextViewText(R.id.sub_title, subTitle)
                    val odd = widgetData.isOddOrEvenRestrict
                    val restrictNum = widgetData.restrictNum
                    // When restrictNum is empty, no template visibility is changed, so both number
                    // templates keep their previous state.
                    if (!TextUtils.isEmpty(restrictNum)) {
                        if (odd) {
                            remoteView.setViewVisibility(R.id.restrict_template_odd_even, View.VISIBLE)
                            remoteView.setViewVisibility(R.id.restrict_template, View.GONE)
                            remoteView.setTextViewText(R.id.restrict_number_odd_or_even, restrictNum)
                        } else {
                            remoteView.setViewVisibility(R.id.restrict_template_odd_even, View.GONE)
                            remoteView.setViewVisibility(R.id.restrict_template, View.VISIBLE)
                            // parseRestrictNum yields at most two numbers joined by "/", for
                            // example "6/1". Two parts are reordered so the smaller is first,
                            // giving "1" and "6". A single part such as "4" hides the second
                            // number and the divider image.
                            val parts = restrictNum.split("/")
                            when (parts.size) {
                                1 -> {
                                    remoteView.setTextViewText(R.id.restrict_number_one, parts[0])
                                    remoteView.setViewVisibility(R.id.restrict_template_img, View.GONE)
                                    remoteView.setViewVisibility(R.id.restrict_number_two, View.GONE)
                                }
                                2 -> {
                                    val firstNum = NumberUtils.parseIntOrDefault(0, parts[0])
                                    val secondNum = NumberUtils.parseIntOrDefault(0, parts[1])
                                    // Comparing as integers and not as strings keeps "10"-style
                                    // values ordered numerically.
                                    val (min, max) = Pair(
                                        Math.min(firstNum, secondNum).toString(),
                                        Math.max(firstNum, secondNum).toString()
                                    )
                                    remoteView.setTextViewText(R.id.restrict_number_one, min)
                                    remoteView.setTextViewText(R.id.restrict_number_two, max)
                                    remoteView.setViewVisibility(R.id.restrict_template_img, View.VISIBLE)
                                    remoteView.setViewVisibility(R.id.restrict_number_two, View.VISIBLE)
                                }
                            }
                        }
                    }
                    // Request code 3018 here is the value loadCardData matches for the restriction
                    // card.
                    remoteView.setClickPendingIntent(
                        widgetId, android.R.id.background,
                        3018, true,
                        widgetData.instanceId
                    )
                }
            }
            is RestrictDrivingEducationRemoteView -> {
                val data = dataBundle.data
                data?.let { widgetData ->
                    remoteView.setClickPendingIntent(
                        widgetId, R.id.iv_widget_restrict_add,
                        3020,true, widgetData.instanceId
                    )
                    // The background uses 3019 and the add button uses 3020, so loadCardData can
                    // tell the two taps apart.
                    remoteView.setClickPendingIntent(
                        widgetId, android.R.id.background,
                        3019,true, widgetData.instanceId
                    )
                }
            }
        }
    }

    /**
     * Builds a fresh RestrictDrivingWidgetData on every call and always assigns it to
     * widgetData.data, even after an exception; on failure it also sets status to "error" and
     * stores the stack trace.
     */
    override fun handleIntentData(
        appWidgetIds: IntArray,
        intentDataStr: String,
        intentionData: IntentionData
    ) {
        val dataBundle = widgetData
        AppLog.debug(tag, "refreshWidgetData intentDataStr:$intentDataStr")
        AppLog.info(tag, "refreshWidgetData domain:${intentionData.extraInfo.domain}," +
                "appWidgetIds:${appWidgetIds.contentToString()}," +
                "traceId:${intentionData.extraInfo.traceId}," +
                "instanceId:${intentionData.instanceId}," +
                "topicName:${intentionData.extraInfo.topicName}," +
                "widgetProviderName:${intentionData.target[0].widgetImplInfo.widgetProviderName}," +
                "ranking:${intentionData.ranking.ranking}," +
                "rankingType:${intentionData.ranking.rankingType}," +
                "score:${intentionData.ranking.score}")
        val restrictDrivingWidgetData = RestrictDrivingWidgetData()
        try {
            restrictDrivingWidgetData.instanceId = intentionData.instanceId
            // Today and tomorrow topics differ only in which tail-number slot they read and which
            // kind they store; both build the title, subtitle and number text the same way.
            if ( travelType == intentionData.extraInfo.domain) {
                if (intentionData.extraInfo.topicName == todayRestrictTopic) {
                    val slots = intentionData.slots
                    val time = slots[timeKey]
                    val carInfo = slots[carInfoDataKey]
                    val restrictedLastNumber = slots[restrictedLastNumberTodayKey]
                    val city = slots[cityKey]
                    val restrictInfo = parseRestrictNum(restrictDrivingWidgetData,restrictedLastNumber)
                    val (title, subtitle) = buildTitleAndSubtitle(carInfo,
                        time, city, restrictedLastNumber)
                    restrictDrivingWidgetData.title = title.toString()
                    restrictDrivingWidgetData.subTitle = subtitle.toString()
                    restrictDrivingWidgetData.restrictNum = restrictInfo ?: ""
                    // Stored under the same key that createRemoteView reads, so the next view
                    // creation uses the restriction layout.
                    DataStoreWriter.putString(isRestrictEducationKey,RestrictDrivingType.TODAY.name)
                } else if (intentionData.extraInfo.topicName == tomorrowRestrictTopic) {
                    val slots = intentionData.slots
                    val time = slots[timeKey]
                    val carInfo = slots[carInfoDataKey]
                    val city = slots[cityKey]
                    val restrictedLastNumber = slots[restrictedLastNumberTomorrowKey]
                    val restrictInfo = parseRestrictNum(restrictDrivingWidgetData,restrictedLastNumber)
                    val (title, subtitle) = buildTitleAndSubtitle(carInfo,
                        time, city, restrictedLastNumber)
                    restrictDrivingWidgetData.title = title.toString()
                    restrictDrivingWidgetData.subTitle = subtitle.toString()
                    restrictDrivingWidgetData.restrictNum = restrictInfo ?: ""
                    DataStoreWriter.putString(isRestrictEducationKey,RestrictDrivingType.TOMORROW.name)
                } else if (intentionData.extraInfo.topicName == educationTopic) {
                    // The education topic returns early: it skips the query text and does not
                    // overwrite lastRestrictInfoKey, and the data carries only its instanceId.
                    DataStoreWriter.putString(isRestrictEducationKey,RestrictDrivingType.EDUCATION.name)
                    dataBundle.data  = restrictDrivingWidgetData
                    return
                } else {
                    // A travel intention with an unknown topic still stores UNKNOW and falls
                    // through to set the query and persist the data, with an empty title and
                    // number.
                    DataStoreWriter.putString(isRestrictEducationKey,RestrictDrivingType.UNKNOW.name)
                }
                // The query text follows the time slot, not the topic, so a time slot that is
                // neither today nor tomorrow gives the default text.
                val query  = when (intentionData.slots[timeKey]) {
                    todayValue -> {
                        PAApplication.instance.getString(R.string.pa_widget_restrict_driving_today_restrict_info)
                    }
                    tomorrowValue -> {
                        PAApplication.instance.getString(R.string.pa_widget_restrict_driving_tomorrow_restrict_info)
                    }
                    else -> {
                        PAApplication.instance.getString(R.string.pa_widget_restrict_driving_default_restrict_info)
                    }
                }
                restrictDrivingWidgetData.query = query
                DataStoreWriter.putString(lastRestrictInfoKey,JsonUtils.gson.toJson(restrictDrivingWidgetData))
            }
        } catch (e: Exception) {
            AppLog.error(tag, "refreshWidgetData parse data exception $e")
            dataBundle.status = "error"
            dataBundle.errorContent = e.stackTraceToString()
        }
        dataBundle.data  = restrictDrivingWidgetData
    }

    /**
     * Appends the when-part of the title. needShortTitle selects the "_default" variant for today
     * or tomorrow. Any other time, including null, always uses the generic title, whatever the
     * flag.
     */
    fun appendTitle(builder: StringBuilder, time: String?, needShortTitle: Boolean) {
        val title = when (time) {
            todayValue -> {
                if (needShortTitle) {
                    R.string.pa_widget_restrict_driving_title_today_restrict_default
                } else {
                    R.string.pa_widget_restrict_driving_title_today_restrict
                }
            }
            tomorrowValue -> {
                if  (needShortTitle) {
                    R.string.pa_widget_restrict_driving_title_tomorrow_restrict_default
                } else {
                    R.string.pa_widget_restrict_driving_title_tomorrow_restrict
                }
            }
            else -> {
                R.string.pa_widget_restrict_driving_title_default
            }
        }
        builder.append(PAApplication.instance.getString(title))
    }

    /**
     * Appends a car label followed by the long today or tomorrow title. A null or empty name gives
     * the default label. A name of 7 or more characters is replaced by the tail-number hint built
     * from the plate's last character, for example '5' for a plate ending in 5. An empty plate
     * falls back to the default label.
     */
    fun appendCarTitle(carInfo: CarInfo, builder: StringBuilder,time: String?) {
        val carName = carInfo.carName
        AppLog.info(tag,"getRestrictTitleData carName is empty:${carName.isNullOrEmpty()}, length:${carName?.length}")
        if (carName.isNullOrEmpty()) {
            builder.append(PAApplication.instance
                .getString(R.string.pa_widget_restrict_driving_title_car_name_default))
        } else {
            AppLog.info(tag,"getRestrictTitleData carName length:${carName.length}")
            if (carName.length > maxCarNameLength) {
                val plateNumber = carInfo.plateNumber
                if (plateNumber.isNotEmpty()) {
                    val plateNumberLastNumber = plateNumber.last()
                    builder.append(StringUtils.getFormattedStringArgs(
                        R.string.pa_widget_restrict_driving_title_tail_number_hint,
                        plateNumberLastNumber
                    ))
                } else {
                    builder.append(PAApplication.instance
                        .getString(R.string.pa_widget_restrict_driving_title_car_name_default))
                }
            } else {
                builder.append(carName)
            }
        }
        appendTitle(builder, time, false)
    }

    /**
     * Returns title and subtitle builders. The subtitle is always the city, when it is given,
     * followed by the tail-number label. The title stays empty when no car remains after
     * filtering, or when none of several cars matches the restricted numbers.
     */
    fun buildTitleAndSubtitle(
        carInfoList: String?,
        time: String?,
        city: String?,
        restrictedLastNumber: String?
    ): Pair<StringBuilder, StringBuilder> {
        // Gson returns null for null input, which the elvis turns into an empty list so later
        // filtering is safe.
        val carInfoList = Gson().fromJson<List<CarInfo>>(carInfoList,
            object : TypeToken<List<CarInfo?>?>() {}.type
        ) ?: emptyList()

        val titleBuilder = StringBuilder()
        val subtitleBuilder = StringBuilder()

        if (city != null) {
            subtitleBuilder.append(city)
        }
        subtitleBuilder.append(
            PAApplication.instance
                .getString(R.string.pa_widget_restrict_driving_restrict_tail_number)
        )
        // New-energy cars are excluded before any title choice, so a list holding only such cars
        // returns an empty title.
        val destCarInfoList = carInfoList.filter { carInfo ->
            !carInfo.isNewEnergy
        }
        if (destCarInfoList.isEmpty()) {
            AppLog.info(tag,"car info is empty")
            return Pair(
                titleBuilder,
                subtitleBuilder
            )
        }
        AppLog.info(tag,"destCarInfoList.size:${destCarInfoList.size}")
        val shouldRestrictCarInfoList: List<CarInfo>
        val shouldRestrictNumberList: List<String>
        // With exactly one car left, the title names that car whether or not its tail number is
        // restricted.
        if (destCarInfoList.size == 1) {
            val carInfo = destCarInfoList[0]
            appendCarTitle(carInfo,titleBuilder, time)
        } else {
            val restrictedList: List<Int> = if (restrictedLastNumber.isNullOrEmpty()) {
                emptyList()
            } else {
                when (restrictedLastNumber) {
                    "" -> {
                        listOf(1, 3, 5, 7, 9)
                    }
                    "" -> {
                        listOf(0, 2, 4, 6, 8)
                    }
                    else -> {
                        // Each comma-separated piece is trimmed and parsed; pieces that are not
                        // integers are dropped, so "1, 4, x" gives [1, 4].
                        restrictedLastNumber.split(",")
                            .mapNotNull {  number ->
                                number.trim().toIntOrNull()
                            }
                    }
                }
            }
            // 车牌末位数字在限行尾号中的车辆
            shouldRestrictCarInfoList = destCarInfoList.filter {  carInfo ->
                val lastChar = carInfo.plateNumber.takeLast(1)
                // A plate whose last character is not a digit never counts as restricted.
                val numericValue = lastChar.toIntOrNull()
                numericValue ?.  let {  value ->
                    restrictedList.contains(value)
                } ?: false
            }
            // Keeps each tail digit once in first-seen order; for plates ending 8, 8 and 3 this
            // gives ["8", "3"].
            shouldRestrictNumberList = shouldRestrictCarInfoList
                .map { it.plateNumber.takeLast(1) }
                .toSet()
                .toList()
            AppLog.info(tag,"handleMultipleCars destCarInfoList size:${destCarInfoList.size}, restrictedCars size:${shouldRestrictCarInfoList.size}, restrictedTailNumbers size: ${shouldRestrictNumberList.size}")
            // The restricted list is a subset of destCarInfoList, so this holds only when every
            // car is restricted, for example three cars ending 3, 8, 8 with restrictions "3,8";
            // then the short generic title is used.
            if (shouldRestrictCarInfoList.size >= destCarInfoList.size) {
                appendTitle(titleBuilder, time, true)
            } else if (shouldRestrictCarInfoList.size == 1) {
                val carInfo = shouldRestrictCarInfoList[0]
                appendCarTitle(carInfo,titleBuilder, time)
            } else if (shouldRestrictNumberList.size >= 2) {
                val firstNum = NumberUtils.parseIntOrDefault(0, shouldRestrictNumberList[0])
                val secondNum = NumberUtils.parseIntOrDefault(0, shouldRestrictNumberList[1])
                val (min, max) = Pair(
                    Math.min(firstNum, secondNum).toString(),
                    Math.max(firstNum, secondNum).toString()
                )
                titleBuilder.append(
                    StringUtils.getFormattedStringArgs(R.string.pa_widget_restrict_driving_title_tail_number_multi_car_hint,min, max)
                )
                appendTitle(titleBuilder, time, false)
            } else if (shouldRestrictNumberList.size == 1){
                val shouldRestrictNumber = shouldRestrictNumberList[0]
                titleBuilder.append(
                    StringUtils.getFormattedString(R.string.pa_widget_restrict_driving_title_tail_number_hint,shouldRestrictNumber)
                )
                appendTitle(titleBuilder, time, false)
            }
        }
        return Pair(titleBuilder, subtitleBuilder)
    }

    /**
     * 解析限行车尾号数据
     *  限行车尾号值为0-9中的某几个值，多个值之间用,分隔
     *  例如“1, 4, 6”表示限制尾号为1, 4, 6的车限行
     *  最多取前两个值，用/连接
     */
    fun parseRestrictNum(
        widgetData: RestrictDrivingWidgetData,
        restrictedLastNumber: String?
    ) : String? {
        // Stays null when the input is null and no branch assigns it, and callers replace a null
        // with "".
        var restrictNum: String? = null
        when (restrictedLastNumber) {
            "" -> {
                widgetData.isOddOrEvenRestrict = true
                restrictNum = PAApplication.instance
                    .getString(R.string.pa_widget_restrict_driving_odd_restrict)
            }
            "" -> {
                widgetData.isOddOrEvenRestrict = true
                restrictNum = PAApplication.instance
                    .getString(R.string.pa_widget_restrict_driving_even_restrict)
            }
            else -> {
                // Any other input clears the odd or even flag, so onWidgetUpdated uses the
                // numbered template instead.
                widgetData.isOddOrEvenRestrict = false
                // Pieces are not trimmed here: "1,4,6" becomes "1/4", while "1, 4, 6" becomes "1/
                // 4", keeping the space before the second number.
                val restrictNumList = restrictedLastNumber?.split(",")
                val restrictNumStr = restrictNumList?.let {  list ->
                    val limitedList = list.take(2)
                    limitedList.joinToString("/")
                }
                restrictNumStr?.let {
                    restrictNum = it
                }
            }
        }
        AppLog.info(tag,"parseRestrictNum,$restrictedLastNumber,$restrictNum")
        return restrictNum
    }
}
