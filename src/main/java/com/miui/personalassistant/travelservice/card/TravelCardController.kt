/*
 * Drives the travel card in the assistant overlay by observing TravelInfo and binding it into the
 * card views that TravelCardManager returns. onChanged is the entry point. It first checks whether
 * the incomplete-trip card applies, then takes one of three paths: the incomplete card or the
 * assistant guide card for invalid data, or, for valid data, context setup followed by
 * bindTravelInfo and expandCardIfNeeded. bindTravelInfo fills displayInfo, daysLeft, simplified,
 * flightStatus, trainStatus and isTrain, and then calls refreshCardUi. refreshCardUi reads those
 * fields, rebuilds each section of the card and ends with refreshExtraServices. displayInfo,
 * context and resources are lateinit, so the refresh and click-listener methods must run only
 * after a successful bind, and configuration callbacks registered on that first bind are removed
 * again in onDestroy.
 */
package com.miui.personalassistant.travelservice.card

import android.content.ComponentCallbacks
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.content.res.Resources
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.lifecycle.Observer
import com.miui.personalassistant.R
import com.miui.personalassistant.core.overlay.AssistantOverlayWindow
import com.miui.personalassistant.homepage.travel.view.TravelCardViewAssistant
import com.miui.personalassistant.picker.business.order.PickerClickListener
import com.miui.personalassistant.travelservice.TravelCenter
import com.miui.personalassistant.travelservice.datacenter.IncompleteCardHelper
import com.miui.personalassistant.travelservice.datacenter.TravelServiceConfigManager
import com.miui.personalassistant.travelservice.datacenter.bean.CardViewBindResultTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.CrgtTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.LocalTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.SmsTravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelInfo
import com.miui.personalassistant.travelservice.datacenter.bean.TravelServiceConfig
import com.miui.personalassistant.travelservice.datacenter.bean.isInternationalFlight
import com.miui.personalassistant.travelservice.util.TravelMMKVHelper
import com.miui.personalassistant.travelservice.util.TravelTimeUtil
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min
import travelcard.TravelCardManager

/**
 * Holds the state of the currently bound trip between calls. It observes TravelInfo for new data
 * and receives configuration changes as ComponentCallbacks. The listeners it creates get this
 * instance, so they read the same fields that the bind methods write.
 */
class TravelCardController : Observer<TravelInfo>, ComponentCallbacks {

    /**
     * Assigned from the active overlay window the first time onChanged finds a travel card.
     * formatLocalDate, refreshCardUi and the listeners read it, so calling them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var context: Context
    /**
     * Taken from context at the same moment as context. Every string, plural and dimension lookup
     * in the refresh methods goes through it.
     */
    lateinit var resources: Resources
    /**
     * Replaced in the source-type 0 and 1 branches of bindTravelInfo. refreshCardUi,
     * refreshExtraServices and setNearTravelClickListener all read it without an initialization
     * check.
     */
    lateinit var displayInfo: TravelCardDisplayInfo
    /**
     * The secondary, upcoming trip. It is reassigned only when the near source type is not 1, and
     * it is null when the bind result has no secondary info.
     */
    var nearDisplayInfo: TravelCardDisplayInfo? = null
    /**
     * Recomputed only in the source-type 0 branch, from the server flight state of a
     * LocalTravelInfo. Every other trip type gets UNKNOWN, and in source type 1 the previous value
     * stays.
     */
    var flightStatus: FlightStatus = FlightStatus.UNKNOWN
    /**
     * Derived from statusId for CrgtTravelInfo and from getTrainStatus for LocalTravelInfo. The
     * cancelled state hides weather, boarding services and the normal station layout.
     */
    var trainStatus: TrainStatus = TrainStatus.UNKNOWN

    /**
     * True for a non-Crgt trip more than three days away. For example, a flight five days out is
     * simplified, while a train five days out is not. When true, weather, boarding services and
     * extra services are hidden.
     */
    var simplified = false
    /**
     * Chooses the train or plane wording in the title's accessibility description, so
     * bindTravelInfo sets it before calling refreshCardUi.
     */
    var isTrain = false
    /**
     * The position in the arrival-station list whose checked state is set when the list is rebuilt
     * and when the dark-mode list variant is synced.
     */
    var stationIndex = 0
    /**
     * Whole days until departure. 0 means today and 1 means tomorrow, each with its own title
     * text, while -1 is written on clear or empty data. expandCardIfNeeded uses the ranges 0..3
     * and 4..7.
     */
    var daysLeft = 0
    /**
     * Epoch millis of the last automatic unfold in the 4..7 day range. clearTravelData resets it
     * to 0, so the next qualifying call unfolds immediately.
     */
    var lastRefreshTime = 0L
    /**
     * A private copy of the configuration. onConfigurationChanged updates it in place and reads
     * back the mask of changed fields, so each change is compared against the previous one rather
     * than the first.
     */
    var lastConfiguration: Configuration? = null
    // 缓存的未授权按钮文案
    var cachedTrainButtonText: String? = null
    var cachedFlightButtonText: String? = null

    // 是否展示行程缺失卡
    var showIncompleteCard = false
    // 行程缺失卡类型：-1 不展示，1 飞机，2 火车
    var incompleteCardType: Int = 0
    // -1 until the card has been filled
    var journeyState: Int = -1
    var editState: Int = -1
    var recentJourneyState: Int = -1

    /**
     * Helpers that need no controller state and are called from the empty-data paths of
     * bindTravelInfo and onChanged.
     */
    companion object {
        private const val TAG = "TravelCardController"

        /**
         * 订单信息已获取但对应的授权尚未开启时返回 true。
         *
         * @return true 如果存在订单信息但对应授权未开启
         */
        fun isAuthorityPending(): Boolean {
            val travelCenter = TravelCenter
            // True when either partner has bind info stored but its authority is off. With no bind
            // info for either partner the result is false, whatever the authority state.
            return (travelCenter.authority.crgtBindInfo.get() != null && !travelCenter.authority.isCrgtAuthority()) ||
                    (travelCenter.authority.umeBindInfo.get() != null && !travelCenter.authority.isUmeAuthority())
        }

        /**
         * 判断旅行助手卡片应显示还是隐藏。
         *
         * @param cardState 要操作的卡片视图
         */
        fun tryShowAssistantCard(cardState: CardStateView) {
            // The stored time of the first assistant-card display. The default 0 means the card
            // has never been shown on this device.
            val lastShowTime = TravelMMKVHelper.getInstance().getLong("show_travel_assistant_time", 0L)
            // On the very first call the timestamp is recorded and the card is made visible. This
            // starts the display window that later calls measure against.
            if (lastShowTime == 0L) {
                Log.i(TAG, "can show travel assistant, because travel assistant show at first")
                cardState.setCardVisible(true)
                TravelMMKVHelper.getInstance().put(
                    System.currentTimeMillis(),
                    "show_travel_assistant_time",
                    false
                )
                return
            }
            val now = System.currentTimeMillis()
            // Elapsed time since the first display, in seconds, to match showSeconds below.
            val diffSeconds = (now - lastShowTime) / 1000L

            val travelConfigManager: TravelServiceConfigManager = TravelCenter.configManager
            // 从云端配置获取行程助手卡片展示天数，默认 3 天
            val showDays: Int = travelConfigManager.bindingGuideDisplayDays
            // A configured value of 0 falls back to 3 days, which is 3 * 86400 = 259200 seconds. A
            // value of 5 gives 432000 seconds.
            val showSeconds: Int = (if (showDays == 0) 3 else showDays) * 86400

            // For example, with the 3-day default and a first display 4 days ago, 345600 >=
            // 259200, so the card is past its window and the hide logic below applies.
            val canHide = diffSeconds >= showSeconds
            com.miui.miuiwidget.servicedelivery.view.LogUtil.logBoolean("can hide travel assistant ", TAG, canHide)

            if (canHide) {
                // 从行程助手天数到期后，关闭之后的一段时间不再进行展示
                val lastClosedTime = TravelMMKVHelper.getInstance().getLong("close_travel_assistant_time", 0L)
                // Seconds since the user last closed the card. With no stored close time the
                // default 0 makes this the whole epoch, so that check passes.
                val disappearTime = (now - lastClosedTime) / 1000L
                if (disappearTime > travelConfigManager.disappearTime && travelConfigManager.enabled) {
                    // The stored holiday auth type. Type 2 is checked against Crgt authority and
                    // type 1 against Ume authority; any other value never matches.
                    val authType: Int = TravelMMKVHelper.getInstance().getInt("travel_service_holiday_auth_type", 0)
                    // When the authority for the stored type is already on, the holiday guide is
                    // skipped and control falls through to show().
                    if (!((authType == 2 && TravelCenter.authority.isCrgtAuthority()) ||
                                (authType == 1 && TravelCenter.authority.isUmeAuthority()))
                    ) {
                        // 节假日授权引导场景
                        val startTime: Long = travelConfigManager.holidayStartTime
                        val endTime: Long = travelConfigManager.holidayEndTime
                        // Both ends of the holiday window are inclusive and compared in epoch
                        // millis.
                        if (now <= endTime && startTime <= now) {
                            // 有过期策略时检查是否已过期
                            val disappearDays: Int = travelConfigManager.holidayAuthDisappearDays
                            // Auto-hiding applies only when disappearDays is positive. The elapsed
                            // seconds since the stored holiday first-show timestamp are compared
                            // directly with it.
                            val autoHidden = disappearDays > 0 && (
                                    (now - TravelMMKVHelper.getInstance().getLong(
                                        "travel_service_holiday_first_show_timestamp",
                                        0L
                                    )) / 1000L) >= disappearDays
                            if (!autoHidden) {
                                // Inside the holiday window and not auto-hidden, the card is
                                // hidden and the return skips the show() call below.
                                cardState.setCardVisible(false)
                                return
                            }
                        }
                    }
                }
                // Reached when the close interval has not passed, the config is disabled, the
                // authority is already on, the time is outside the holiday window, or the card was
                // auto-hidden.
                cardState.show()
                // After the holiday end the flag is cleared. Both empty-data paths read
                // show_travel_assistant with a default of true, so the assistant card is no longer
                // inflated.
                if (now > travelConfigManager.holidayEndTime) {
                    // 过了有效期，把指示位置为 false
                    TravelMMKVHelper.getInstance().put(false, "show_travel_assistant", false)
                }
                return
            }
            // Still inside the showDays window since the first display, so the card stays visible.
            cardState.setCardVisible(true)
        }
    }

    /**
     * Sets showIncompleteCard and incompleteCardType from storage. onChanged calls it before
     * anything else, so both fields are current when the near-card and main-card branches read
     * them.
     */
    fun checkShowIncompleteCard() {
        // A missing key yields -1, which means no incomplete card is pending.
        incompleteCardType = TravelMMKVHelper.getInstance().getInt("incomplete_travel_card_type", -1)
        showIncompleteCard = incompleteCardType != -1
        if (!showIncompleteCard) {
            Log.i(TAG, "checkShowIncompleteCard: false")
            return
        }

        // 过了有效期或已开启对应授权后不再展示
        val incompleteTime = TravelMMKVHelper.getInstance().getLong("incomplete_travel_card_time", 0L)
        // Both conditions must hold. The stored time must be within incompleteDisappearTime
        // seconds, and the matching authority must still be off. For example, type 2 stored one
        // hour ago with a 86400-second limit shows only while Crgt authority is off. Any type
        // other than 1 or 2 yields false.
        showIncompleteCard =
            (System.currentTimeMillis() - incompleteTime) < TravelCenter.configManager.incompleteDisappearTime * 1000L &&
                    ((incompleteCardType == 2 && !TravelCenter.authority.isCrgtAuthority()) ||
                            (incompleteCardType == 1 && !TravelCenter.authority.isUmeAuthority()))

        if (!showIncompleteCard) {
            // Clearing all three keys makes later checks return early at the -1 test until a new
            // incomplete trip is stored.
            TravelMMKVHelper.getInstance().put(0L, "incomplete_travel_card_time", false)
            TravelMMKVHelper.getInstance().put(-1, "incomplete_travel_card_type", false)
            TravelMMKVHelper.getInstance().put(-1, "incomplete_travel_card_source", false)
        }
        com.miui.miuiwidget.servicedelivery.view.LogUtil.logBoolean("checkShowIncompleteCard: ", TAG, showIncompleteCard)
    }

    /**
     * Resets the controller after a configuration change that is not ignored. needRefresh is set
     * so the data center reloads, and the card is told its data is gone.
     */
    fun clearTravelData() {
        Log.i(TAG, "clearTravelData: ")
        TravelCenter.needRefresh.set(true)
        TravelCardManager.onTravelDataChanged(false)
        // -1 falls outside both unfold ranges in expandCardIfNeeded.
        daysLeft = -1
        lastRefreshTime = 0
    }

    /**
     * 格式化本地日期。
     *
     * @param dateStr yyyy-MM-dd 格式的日期字符串
     * @param needDetail 是否需要拼接具体日期 (否则只显示 "当地" 提示)
     * @return 拼接好的目标字符串
     */
    fun formatLocalDate(dateStr: String?, needDetail: Boolean): String {
        // Null or empty input gives the placeholder, even when a detail is requested.
        if (dateStr.isNullOrEmpty()) return "--"

        // Without detail the date is dropped and only the local marker string is returned.
        // refreshCardUi uses this when both local dates are equal or one is missing.
        if (!needDetail) {
            return resources.getString(R.string.pa_travel_local_only)
        }

        var displayDate = dateStr
        try {
            val pattern = resources.getString(R.string.pa_travel_local_date)
            // Built on each call, with the input read as yyyy-MM-dd. The output pattern comes from
            // a resource, so its layout follows the current locale's strings.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val outputFormat = SimpleDateFormat(pattern, Locale.getDefault())
            // The parse reads only the leading date. Unparsable text throws, and the exception is
            // caught below, so displayDate keeps the raw string.
            val date: Date? = inputFormat.parse(dateStr)
            displayDate = if (date != null) {
                outputFormat.format(date)
            } else {
                dateStr
            }
        } catch (_: Exception) {
            // 解析失败保持原样
        }
        // The formatted or raw date is always wrapped in the pa_travel_local format string, never
        // returned bare.
        return resources.getString(R.string.pa_travel_local, displayDate)
    }

    fun hideSourceDisclaimer() {
        // Clearing the text as well as hiding it keeps an old disclaimer from reappearing if
        // another path only flips the visibility.
        TravelCardManager.getTravelCard()?.sourceDisclaimerView?.let { view ->
            view.visibility = View.GONE
            view.text = null
        }
    }

    /**
     * Binds the repository's current travel again, as if it had just been delivered.
     */
    fun refreshData() {
        // Does nothing while the repository holds no value. Otherwise it runs the full onChanged
        // path, including the incomplete-card check.
        TravelCenter.dataRepository.travelInfoLiveData.value?.let { onChanged(it) }
    }

    /**
     * Rebuilds every section of the main card from displayInfo and the status fields. Each section
     * fetches the card again and is skipped when it is null. The order matters at the end, where
     * refreshExtraServices may hide boarding services that the earlier section just showed.
     */
    fun refreshCardUi() {
        // 刷新标题
        val titleCard = TravelCardManager.getTravelCard()
        if (titleCard != null) {
            // 0 and 1 have dedicated strings. Any other value uses the plural form chosen for
            // daysLeft and formatted with the same number, so 5 selects the plural for 5 and
            // inserts 5.
            titleCard.titleDelegate?.titleView?.text = when (daysLeft) {
                0 -> resources.getString(R.string.pa_travel_departure_date_tip_today)
                1 -> resources.getString(R.string.pa_travel_departure_date_tip_tomorrow)
                else -> String.format(
                    resources.getQuantityString(
                        R.plurals.pa_travel_departure_date_tip_other,
                        daysLeft
                    ), daysLeft
                )
            }

            // 卡片标题无障碍内容描述
            val travelType = resources.getString(if (isTrain) R.string.pa_travel_accessibility_train else R.string.pa_travel_accessibility_plane)
            // The spoken title joins the departure-day phrase with train or plane, so a train
            // tomorrow reads the tomorrow string with the train word.
            titleCard.titleDelegate?.titleRootView?.contentDescription =
                when (daysLeft) {
                    0 -> resources.getString(R.string.pa_travel_accessibility_departure_today, travelType)
                    1 -> resources.getString(R.string.pa_travel_accessibility_departure_tomorrow, travelType)
                    else -> resources.getString(R.string.pa_travel_accessibility_departure_other, daysLeft, travelType)
                }
        }

        // 更新风险提示
        val card = TravelCardManager.getTravelCard()
        if (card != null) {
            val travelInfo = displayInfo.travelInfo
            // A Crgt trip uses the 12306 event line for its status tip instead of the
            // abnormal-info delegate.
            if (travelInfo is CrgtTravelInfo) {
                // Maps statusId to a tip string and a flag for abnormal coloring. Delay and
                // gate-change tips are marked abnormal. Any unlisted id, such as Train_08_00,
                // gives no tip.
                val trainTipInfo: TravelCardDisplayInfo.TrainTipInfo? =
                    when (travelInfo.statusId) {
                        "Train_01_00",
                        "Train_02_00",
                        "Train_03_00" -> TravelCardDisplayInfo.TrainTipInfo(R.string.pa_travel_train_wait_travel, false)

                        "Train_04_00" -> TravelCardDisplayInfo.TrainTipInfo(R.string.pa_travel_train_refund, false)
                        "Train_05_00" -> TravelCardDisplayInfo.TrainTipInfo(R.string.pa_travel_train_departure_reminder, false)
                        "Train_06_00" -> TravelCardDisplayInfo.TrainTipInfo(R.string.pa_travel_train_delay, true)
                        "Train_07_00" -> TravelCardDisplayInfo.TrainTipInfo(R.string.pa_travel_train_gate_changed, true)
                        "Train_10_00" -> TravelCardDisplayInfo.TrainTipInfo(R.string.pa_travel_train_during_the_trip, false)
                        "Train_11_00",
                        "Train_13_00" -> TravelCardDisplayInfo.TrainTipInfo(R.string.pa_travel_train_planned_arrival, false)

                        "Train_12_00" -> TravelCardDisplayInfo.TrainTipInfo(R.string.pa_travel_train_scheduled_departure, false)
                        else -> null
                    }

                // The tip is colored over its full length with the normal or abnormal color. With
                // no tip the text becomes null, while the divider and event view are still made
                // visible.
                val spanned: CharSequence? = if (trainTipInfo != null) {
                    val string = context.getString(trainTipInfo.textResId)
                    val colorResId = if (trainTipInfo.isAbnormal) R.color.pa_travel_abnormal_tip_color else R.color.pa_travel_normal_tip_color
                    val spannableString = SpannableString(string)
                    spannableString.setSpan(ForegroundColorSpan(context.getColor(colorResId)), 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    spannableString
                } else null
                card.train12306Divider.visibility = View.VISIBLE
                card.train12306Event.apply {
                    visibility = View.VISIBLE
                    text = spanned
                }
            } else {
                // For other trips only delay and cancellation set a tip text; every other status
                // goes to showAbnormal.
                when (flightStatus) {
                    FlightStatus.DELAY -> {
                        val abnormalInfoDelegate = card.abnormalInfoDelegate
                        abnormalInfoDelegate.hideAbnormal()
                        abnormalInfoDelegate.abnormalInfoView.text = resources.getString(R.string.pa_travel_flight_tip_delay)
                    }

                    FlightStatus.CANCELED -> {
                        val abnormalInfoDelegate = card.abnormalInfoDelegate
                        abnormalInfoDelegate.hideAbnormal()
                        abnormalInfoDelegate.abnormalInfoView.text = resources.getString(R.string.pa_travel_flight_tip_cancel)
                    }

                    else -> card.abnormalInfoDelegate.showAbnormal()
                }
            }
        }

        // 出发信息
        val departureCard = TravelCardManager.getTravelCard()
        if (departureCard != null) {
            val departureInfoDelegate = departureCard.departureInfoDelegate
            // A Crgt card puts travelNo in its 12306 number view and skips the departure date and
            // weather entirely.
            if (displayInfo.travelInfo is CrgtTravelInfo) {
                departureCard.train12306Number.text = displayInfo.travelNo
            } else {
                // Other trips start in the loading state. It is cleared only through the weather
                // branch below.
                departureInfoDelegate.showLoading()
                departureInfoDelegate.departureDateView.text = displayInfo.getDepartureDateText(context)
                if (!simplified) {
                    val warning = displayInfo.travelInfo.destWeatherServer
                    // Weather is shown only when the location key, weather code and temperature
                    // are all non-empty and neither the flight nor the train is cancelled.
                    // Otherwise the loading state is hidden and the click is removed.
                    if (!warning?.locationKey.isNullOrEmpty() && !warning?.weather.isNullOrEmpty() && !warning?.temperature.isNullOrEmpty() && flightStatus != FlightStatus.CANCELED && trainStatus != TrainStatus.CANCELED) {
                        departureInfoDelegate.refresh()
                        val destWeatherIconView = departureInfoDelegate.destWeatherIconView
                        val weatherCode = displayInfo.travelInfo.destWeatherServer?.weather
                        // A non-numeric weather code becomes null before it is passed to
                        // WeatherIcon.of.
                        val weatherIcon = WeatherIcon.of(weatherCode?.toIntOrNull())
                        destWeatherIconView.setImageResource(weatherIcon.getIconRes())
                        destWeatherIconView.contentDescription = resources.getString(weatherIcon.getContentDescriptionResId())
                        val temperature = displayInfo.travelInfo.destWeatherServer?.temperature ?: "-"
                        // The text is the city name, a space and the server temperature. The
                        // accessibility regex below parses it back out of this view.
                        departureInfoDelegate.destWeatherTemperatureView.text = displayInfo.cityName + " " + temperature
                        departureInfoDelegate.destWeatherInfoView.setOnClickListener(WeatherClickListener(this, departureCard))

                        // 天气信息无障碍描述，从 "城市 温度范围" 文本中解析
                        val weatherDelegate = departureCard.departureInfoDelegate
                        // Expects a city, whitespace, then a digits/digits range ending in a
                        // degree sign. For "X 12/20°" this gives the city "X" and the range
                        // "12/20°". Any other shape leaves both values as "-".
                        val regex = Regex("^(.+?)\\s+(\\d+/\\d+\u00b0)$")
                        val match = regex.find(weatherDelegate.destWeatherTemperatureView.text)
                        var cityName = "-"
                        var temperatureRange = "-"
                        if (match != null && match.groupValues.size >= 3) {
                            cityName = match.groupValues[1]
                            temperatureRange = match.groupValues[2]
                        }
                        if (weatherDelegate.destWeatherIconView?.contentDescription != null) {
                            weatherDelegate.destWeatherInfoView?.let { infoView ->
                                val infoResources = infoView.resources
                                val toText = infoView.resources.getString(R.string.pa_travel_accessibility_temperature_to)
                                // The "/" in the range is replaced by the localized "to" word, so
                                // the range is read as a span rather than a fraction.
                                infoView.contentDescription = infoResources.getString(
                                    R.string.pa_travel_accessibility_weather,
                                    cityName,
                                    weatherDelegate.destWeatherIconView.contentDescription,
                                    temperatureRange.replace("/", toText)
                                )
                            }
                        } else {
                            weatherDelegate.destWeatherInfoView?.contentDescription = ""
                        }
                    } else {
                        departureInfoDelegate.hideLoading()
                        departureInfoDelegate.destWeatherIconView.setOnClickListener(null)
                    }
                } else {
                    departureInfoDelegate.hideLoading()
                    departureInfoDelegate.destWeatherIconView.setOnClickListener(null)
                }
            }
        }

        // 行程信息
        val infoCard = TravelCardManager.getTravelCard()
        if (infoCard != null) {
            val trainFlightInfoDelegate = infoCard.trainFlightInfoDelegate
            // 出发地/目的地信息更新
            if (simplified) {
                // A simplified card only shows the station layout. A full card refreshes it
                // instead.
                trainFlightInfoDelegate.showFlightInfo()
            } else {
                trainFlightInfoDelegate.refreshFlightInfo()
            }
            // 车次信息更新
            val trainFlightInfo = trainFlightInfoDelegate.numberInfo
            // A special travel type uses the train-number layout. All other trips use the
            // flight-number layout.
            if (displayInfo.isSpecialTravelType()) {
                trainFlightInfo.showTrainNumber()
            } else {
                trainFlightInfo.showFlightNumber()
            }

            // A Crgt trip shows its departure date in the number view, since its number already
            // appears in the 12306 number view.
            trainFlightInfo.numberView.text = if (displayInfo.travelInfo is CrgtTravelInfo) displayInfo.depDate else displayInfo.travelNo
            // 出发站信息更新
            val departureStationInfo = trainFlightInfoDelegate.departureStationInfo
            departureStationInfo.hideStationInfo()
            // The boolean picks the Crgt variant of the station views. Every station text below
            // must pass the same flag to reach the same view set.
            departureStationInfo.getStationDateView(displayInfo.travelInfo is CrgtTravelInfo).text = displayInfo.departureStation
            // On a delay the main time shows the estimated departure from the server flight info.
            // Non-Local trips get null there. The scheduled time moves to the planned-time view
            // with the delay label.
            if (flightStatus == FlightStatus.DELAY) {
                // 航班延误时显示预计时间
                departureStationInfo.getStationTimeView(displayInfo.travelInfo is CrgtTravelInfo).text =
                    if (displayInfo.travelInfo is LocalTravelInfo) {
                        TravelTimeUtil.convertTimeFormat(
                            (displayInfo.travelInfo as LocalTravelInfo).flightInfoFromServer?.depReadyTime,
                            1,
                            5
                        )
                    } else {
                        null
                    }
                departureStationInfo.plannedTimeView.text = resources.getString(R.string.pa_travel_dept_time_delay, displayInfo.departureTime)
                departureStationInfo.setPlannedTimeViewVisible(true)
            } else {
                departureStationInfo.getStationTimeView(displayInfo.travelInfo is CrgtTravelInfo).text = displayInfo.departureTime
                departureStationInfo.plannedTimeView.text = null
                departureStationInfo.setPlannedTimeViewVisible(false)
            }
            // 到达站信息更新
            val arrivalStationInfo = trainFlightInfoDelegate.arrivalStationInfo
            // A special-type trip with no arrival station chosen shows a selector instead of
            // arrival details. Picking an item is handled by StationItemClickListener, which gets
            // this controller.
            if (displayInfo.isSpecialTravelType() && !displayInfo.isArrivalStationSelected) {
                // 未选择到达站时展示到达站选择列表
                arrivalStationInfo.showStationSelector()
                arrivalStationInfo.stationSelector?.let { selector ->
                    selector.getStationListView(false)?.let { listView ->
                        listView.onItemClickListener = StationItemClickListener(this, arrivalStationInfo, selector)
                        val travelInfo = displayInfo.travelInfo
                        // Only an SmsTravelInfo supplies selectable stations, and each is copied
                        // by name into a StationItem. Any other type logs an error and gets an
                        // empty list.
                        val stationList = if (travelInfo is SmsTravelInfo) {
                            ArrayList(travelInfo.trainCanSelectStationList.map { schedule ->
                                val item = StationItem()
                                item.name = schedule.name
                                item
                            })
                        } else {
                            Log.e(
                                "TravelCardDisplayInfo",
                                "getTrainArriveScheduleList illegal travelType " + travelInfo.travelType + " is not SmsTravel"
                            )
                            ArrayList<StationItem>()
                        }
                        listView.adapter = StationSelectAdapter(
                            context,
                            stationList,
                            R.layout.miuix_appcompat_select_dropdown_popup_singlechoice
                        )
                        // Sets the checked state of the row at stationIndex to false.
                        listView.setItemChecked(stationIndex, false)
                    }
                }
            } else {
                arrivalStationInfo.hideStationInfo()
                arrivalStationInfo.getStationDateView(displayInfo.travelInfo is CrgtTravelInfo).text = displayInfo.arrivalStation

                // The arrival time follows the same delay rule as the departure side, using the
                // server arrReadyTime.
                if (flightStatus == FlightStatus.DELAY) {
                    // 航班延误时显示预计时间
                    arrivalStationInfo.getStationTimeView(displayInfo.travelInfo is CrgtTravelInfo).text =
                        if (displayInfo.travelInfo is LocalTravelInfo) {
                            TravelTimeUtil.convertTimeFormat(
                                (displayInfo.travelInfo as LocalTravelInfo).flightInfoFromServer?.arrReadyTime,
                                1,
                                5
                            )
                        } else {
                            null
                        }
                    arrivalStationInfo.plannedTimeView.text = resources.getString(R.string.pa_travel_dept_time_delay, displayInfo.arrivalTime)
                    arrivalStationInfo.setPlannedTimeViewVisible(true)
                } else {
                    arrivalStationInfo.getStationTimeView(displayInfo.travelInfo is CrgtTravelInfo).text = displayInfo.arrivalTime
                    arrivalStationInfo.plannedTimeView.text = null
                    arrivalStationInfo.setPlannedTimeViewVisible(false)
                }

                val travelInfo = displayInfo.travelInfo
                val sourceAppName = (travelInfo as? SmsTravelInfo)?.sourceAppName
                // This is the same test as isOverSeaFlight below. For these flights the cross-day
                // label is cleared because the local-date row shows both dates instead.
                if (travelInfo is SmsTravelInfo &&
                    !sourceAppName.isNullOrEmpty() &&
                    travelInfo.travelType == 1 &&
                    (travelInfo as LocalTravelInfo).isInternationalFlight()) {
                    arrivalStationInfo.crossDayView.text = null
                } else {
                    arrivalStationInfo.crossDayView.text = displayInfo.travelDays
                }
            }
            // 航班或车次取消时切换行程信息显示
            if (flightStatus != FlightStatus.CANCELED && trainStatus != TrainStatus.CANCELED) {
                trainFlightInfoDelegate.resetFlightInfo()
            } else {
                trainFlightInfoDelegate.hideFlightInfo()
                trainFlightInfoDelegate.showFlightInfo()
            }
        }

        // 国际航班显示出发地和目的地的当地日期
        val localDateCard = TravelCardManager.getTravelCard()
        if (localDateCard != null) {
            val sourceAppName = (displayInfo.travelInfo as? SmsTravelInfo)?.sourceAppName
            val isOverSeaFlight = displayInfo.travelInfo is SmsTravelInfo &&
                    !sourceAppName.isNullOrEmpty() &&
                    displayInfo.travelInfo.travelType == 1 &&
                    (displayInfo.travelInfo as LocalTravelInfo).isInternationalFlight()

            // 读取之前插入的两个 TextView 以及 Container
            val currentCard: View = localDateCard.currentTravelDelegate.currentTravelView

            // The three local-date views are looked up by name at runtime. getIdentifier returns 0
            // when a name is absent, which leaves that view null, and the null-safe writes below
            // then do nothing.
            val packageName = currentCard.context.packageName
            val containerId = currentCard.context.resources.getIdentifier(
                "travel_local_date_container",
                "id",
                packageName
            )
            val departureId = currentCard.context.resources.getIdentifier(
                "travel_departure_local_date",
                "id",
                packageName
            )
            val arrivalId = currentCard.context.resources.getIdentifier(
                "travel_arrival_local_date",
                "id",
                packageName
            )

            val container = if (containerId != 0) currentCard.findViewById<View>(containerId) else null
            val departureTextView = if (departureId != 0) currentCard.findViewById<TextView>(departureId) else null
            val arrivalTextView = if (arrivalId != 0) currentCard.findViewById<TextView>(arrivalId) else null

            // The local-date container is shown only for an overseas flight. All other trips hide
            // it.
            if (!isOverSeaFlight) {
                container?.visibility = View.GONE
            } else {
                val localInfo = displayInfo.travelInfo as SmsTravelInfo
                val flightInfo = localInfo.flightInfoFromServer

                // 日期字符串至少需要 yyyy-MM-dd 的 10 个字符
                fun isValidDate(dateStr: String?): Boolean {
                    return !dateStr.isNullOrEmpty() && dateStr.length >= 10
                }

                val departureDate = flightInfo?.depPlanTime?.takeIf { isValidDate(it) }?.substring(0, 10)
                val arrivalDate = flightInfo?.arrPlanTime?.takeIf { isValidDate(it) }?.substring(0, 10)
                val hasDeparture = !departureDate.isNullOrEmpty()
                val hasArrival = !arrivalDate.isNullOrEmpty()

                // The full date is shown only when both dates exist and differ. If they are the
                // same day both views show the local-only marker. If one is missing, that side
                // shows "--" and the other shows the marker.
                val needDetail = hasDeparture && hasArrival && departureDate != arrivalDate
                departureTextView?.text = formatLocalDate(departureDate, needDetail)
                arrivalTextView?.text = formatLocalDate(arrivalDate, needDetail)
                container?.visibility = View.VISIBLE
            }
        }

        // 登机/检票服务信息
        val boardingCard = TravelCardManager.getTravelCard()
        if (boardingCard != null) {
            val boardingServiceGroupDelegate = boardingCard.boardingServiceGroupDelegate
            // A Crgt trip always uses its own boarding layout, with "--" for an empty check point
            // or seat number.
            if (displayInfo.travelInfo is CrgtTravelInfo) {
                boardingServiceGroupDelegate.showTrainBoardingInfo()
                val trainGate = displayInfo.getCheckPoint()
                boardingServiceGroupDelegate.trainGateView.text =
                    if (!trainGate.isNullOrEmpty()) displayInfo.getCheckPoint() else "--"
                val travelSeatNum = displayInfo.travelInfo.getTravelSeatNum(resources)
                boardingServiceGroupDelegate.trainSeatView.text = if (travelSeatNum.isNotEmpty()) travelSeatNum else "--"
            } else if (simplified) {
                boardingServiceGroupDelegate.hideBoardingServices()
            } else if (displayInfo.isSpecialTravelType()) {
                if (trainStatus == TrainStatus.CANCELED) {
                    boardingServiceGroupDelegate.hideBoardingServices()
                } else {
                    // For non-Crgt special types, slot 0 holds the check point and slot 1 the seat
                    // number. An empty check point shows a placeholder string, while an empty seat
                    // shows no text.
                    boardingServiceGroupDelegate.showTrainServices()
                    val boardingServices = boardingServiceGroupDelegate.boardingServices
                    boardingServices.getOrNull(0)?.let { service ->
                        service.serviceNameView.setText(R.string.pa_travel_train_check_point)
                        val trainGate = displayInfo.getCheckPoint()
                        service.serviceContentView.text = if (trainGate.isNullOrEmpty()) {
                            resources.getString(R.string.pa_travel_train_empty_check_point)
                        } else {
                            trainGate
                        }
                    }
                    boardingServices.getOrNull(1)?.let { service ->
                        service.serviceNameView.setText(R.string.pa_travel_train_seat_number)
                        val travelSeatNum = displayInfo.travelInfo.getTravelSeatNum(resources)
                        service.serviceContentView.text = if (travelSeatNum.isEmpty()) null else travelSeatNum
                    }
                }
            } else if (flightStatus == FlightStatus.CANCELED) {
                boardingServiceGroupDelegate.hideBoardingServices()
            } else {
                boardingServiceGroupDelegate.showFlightServices()
                val boardingServices = boardingServiceGroupDelegate.boardingServices
                // Before departure (DELAY, PLAN, ALERT) slot 0 shows the check-in counter. Any
                // other status, such as after take-off, shows the baggage carousel from luggageID.
                boardingServices.getOrNull(0)?.let { service ->
                    when (flightStatus) {
                        FlightStatus.DELAY, FlightStatus.PLAN, FlightStatus.ALERT -> {
                            service.serviceNameView.setText(R.string.pa_travel_flight_check_in_counter)
                            service.serviceContentView.text =
                                (displayInfo.travelInfo as? LocalTravelInfo)?.flightInfoFromServer?.checkInTable
                        }

                        else -> {
                            service.serviceNameView.setText(R.string.pa_travel_flight_carousel)
                            service.serviceContentView.text =
                                (displayInfo.travelInfo as? LocalTravelInfo)?.flightInfoFromServer?.luggageID
                        }
                    }
                }
                boardingServices.getOrNull(1)?.let { service ->
                    when (flightStatus) {
                        FlightStatus.DELAY, FlightStatus.PLAN, FlightStatus.ALERT -> {
                            service.serviceNameView.setText(R.string.pa_travel_flight_gate)
                            service.serviceContentView.text =
                                (displayInfo.travelInfo as? LocalTravelInfo)?.flightInfoFromServer?.boardGate
                        }

                        else -> {
                            service.serviceNameView.setText(R.string.pa_travel_flight_get_off)
                            val destLandPOS =
                                (displayInfo.travelInfo as? LocalTravelInfo)?.flightInfoFromServer?.destLandPOS
                            // destLandPOS true selects the shuttle string and false the air bridge
                            // string. A missing value clears the text.
                            if (destLandPOS == null) {
                                service.serviceContentView.text = null
                            } else {
                                service.serviceContentView.setText(
                                    if (destLandPOS) R.string.pa_travel_flight_get_off_way_shuttle
                                    else R.string.pa_travel_flight_get_off_way_airbridge
                                )
                            }
                        }
                    }
                }
                boardingServices.getOrNull(2)?.let { service ->
                    service.serviceNameView.setText(R.string.pa_travel_flight_seat_number)
                    // The seat number is written for pure manual trips or in the PLAN, DELAY and
                    // TAKEOFF states, and only when it is non-empty.
                    val contains = setOf(FlightStatus.PLAN, FlightStatus.DELAY, FlightStatus.TAKEOFF).contains(flightStatus)
                    if (displayInfo.isPureManualTravel() || contains) {
                        val travelSeatNum = displayInfo.travelInfo.getTravelSeatNum(resources)
                        if (travelSeatNum.isNotEmpty()) {
                            service.serviceContentView.text = travelSeatNum
                        }
                    }
                }
            }
        }

        // Runs after the boarding section because its Crgt time-window logic may hide boarding
        // services after arrival. Calling it earlier would let the boarding section above show
        // them again.
        refreshExtraServices()

        // 来源免责声明
        val disclaimerCard = TravelCardManager.getTravelCard()
        if (disclaimerCard != null) {
            val travelInfo: TravelInfo? = displayInfo.travelInfo
            if (travelInfo == null) {
                hideSourceDisclaimer()
            } else {
                val info = travelInfo as? SmsTravelInfo
                // Checked in order. travelSource 5 with an SMS recognitionSource of 1 gives the
                // SMS disclaimer. Next, an SmsTravelInfo with a source app name gives the screen
                // disclaimer naming that app. Then travelSource 4 gives the manual one, and
                // travelSource 5 gives the aicr one. Anything else hides the disclaimer.
                val string = if (travelInfo.travelSource == 5 && info != null && info.recognitionSource == 1) {
                    resources.getString(R.string.pa_travel_disclaimer_source_sms)
                } else if (info != null && !info.sourceAppName.isNullOrEmpty()) {
                    resources.getString(R.string.pa_travel_aicr_screen_disclaimer, info.sourceAppName)
                } else if (travelInfo.travelSource == 4) {
                    resources.getString(R.string.pa_travel_disclaimer_manual)
                } else if (travelInfo.travelSource == 5) {
                    resources.getString(R.string.pa_travel_disclaimer_source_aicr)
                } else {
                    null
                }
                if (string != null) {
                    disclaimerCard.sourceDisclaimerView?.apply {
                        visibility = View.VISIBLE
                        text = string
                        contentDescription = string
                    }
                } else {
                    hideSourceDisclaimer()
                }
            }
        }

        // 根据行程类型更新卡片布局
        val isSpecialTravelType = displayInfo.isSpecialTravelType()
        val layoutCard = TravelCardManager.getTravelCard()
        // A special-type LocalTravelInfo always counts as not full. Any other trip is full unless
        // it was added purely by hand.
        val isFullTravel = if (displayInfo.isSpecialTravelType() && displayInfo.travelInfo is LocalTravelInfo) {
            false
        } else {
            !displayInfo.isPureManualTravel()
        }
        // Runs last so the description is built from the texts and visibility that every section
        // above has just set.
        TravelCardAccessibilityHelper.buildAccessibilityDescription(
            isSpecialTravelType,
            layoutCard,
            isFullTravel,
            displayInfo.travelInfo is CrgtTravelInfo
        )
    }

    /**
     * Decides the automatic unfold from daysLeft. onChanged calls it right after bindTravelInfo,
     * so daysLeft reflects the new trip.
     */
    fun expandCardIfNeeded() {
        val card = TravelCardManager.getTravelCard() ?: return
        when {
            // Within 0..3 days the card unfolds on every call. -1 and values above 7 never unfold.
            daysLeft in 0..3 -> {
                Log.i(TAG, "onEnterMinus: expand every time")
                card.unfoldCard()
            }

            daysLeft in 4..7 -> {
                // 距离出行 4~7 天时，距上次展开超过一天才再展开一次
                val currentTimeMillis = System.currentTimeMillis()
                // 24 * 60 * 60 * 1000 = 86400000 ms. For example, after clearTravelData
                // lastRefreshTime is 0, so the first call at six days out unfolds, and the next
                // unfold comes only a day later.
                if (currentTimeMillis - lastRefreshTime > 24 * 60 * 60 * 1000) {
                    Log.i(TAG, "onLeaveMinus: expand more than one day")
                    lastRefreshTime = currentTimeMillis
                    card.unfoldCard()
                }
            }

            else -> {}
        }
    }

    /**
     * Applies a bind result to the card. The main source type picks one of three paths, and the
     * secondary source type controls the near-trip row. When no card is attached, nothing changes,
     * not even displayInfo.
     */
    fun bindTravelInfo(info: CardViewBindResultTravelInfo) {
        val card = TravelCardManager.getTravelCard() ?: return

        val currentTravelType = info.travelMainCardBindDataSource
        val nearTravelType = info.travelSecCardBindDataSource
        val currentTravelInfo = info.cardBindTravelInfo
        val nearTravelInfo = info.secBindTravelInfo

        Log.d(TAG, "onTravelInfoChanged: current:${currentTravelInfo?.javaClass}, near:${nearTravelInfo?.javaClass}")
        Log.i(TAG, "onTravelInfoChanged: currentTravelType=$currentTravelType," +
                "nearTravelType=$nearTravelType")
        Log.i(TAG, "onTravelInfoChanged: currentTravelInfo=${currentTravelInfo != null}, " +
                "nearTravelInfo=${nearTravelInfo != null}")
        // Type 0 binds the main trip fully and refreshes the UI. Type 1 only swaps displayInfo
        // when info is present. Any other value clears the card and may show the assistant card,
        // then returns before the near-trip and update steps.
        when (currentTravelType) {
            0 -> {
                currentTravelInfo?.let {
                    TravelCardManager.onTravelDataChanged(true)
                    displayInfo = TravelCardDisplayInfo(it)
                    // Days until the main trip's start time. It feeds the title text and the
                    // unfold ranges.
                    daysLeft =
                        TravelCardDisplayInfo.getDaysUntil(displayInfo.travelInfo.startTravelTime())
                    // 非火车票行程且距出发超过 3 天时展示简略版行程卡
                    simplified = (displayInfo.travelInfo !is CrgtTravelInfo) && (TravelCardDisplayInfo.getDaysUntil(displayInfo.travelInfo.startTravelTime()) > 3)
                    if (displayInfo.travelInfo is CrgtTravelInfo) {
                        // Crgt trips get the 12306 card layout. All others get the standard card,
                        // which needs simplified, so simplified is set first.
                        card.showTravel12306Card(displayInfo.travelInfo.getSourceForTrack(), displayInfo.travelInfo.travelIdForTrack())
                    } else {
                        card.showTravelCard(it.getSourceForTrack(), it.travelIdForTrack(), simplified)
                    }

                    val travelInfo = displayInfo.travelInfo
                    flightStatus = when (travelInfo) {
                        is LocalTravelInfo -> FlightStatus.of(travelInfo.flightInfoFromServer?.flightState)
                        else -> FlightStatus.UNKNOWN
                    }

                    // For Crgt, Train_06_00 maps to DELAYED, Train_07_00 to GATE_CHANGED and
                    // Train_08_00 to CANCELED. Any other id is NORMAL.
                    trainStatus = when (travelInfo) {
                        is LocalTravelInfo -> travelInfo.getTrainStatus()
                        is CrgtTravelInfo -> {
                            var tmpStatus: TrainStatus = TrainStatus.NORMAL
                            when (travelInfo.statusId) {
                                "Train_06_00" -> {
                                    tmpStatus = TrainStatus.DELAYED
                                }

                                "Train_07_00" -> {
                                    tmpStatus = TrainStatus.GATE_CHANGED
                                }

                                "Train_08_00" -> {
                                    tmpStatus = TrainStatus.CANCELED
                                }
                            }
                            tmpStatus
                        }
                        else -> TrainStatus.UNKNOWN
                    }

                    // Set before refreshCardUi, since the title's accessibility text reads it.
                    isTrain = displayInfo.isSpecialTravelType()
                    refreshCardUi()
                }
            }

            // daysLeft, simplified and both statuses keep their previous values here, and
            // refreshCardUi is not called, so only the logged daysLeft reflects the earlier bind.
            1 -> {
                TravelCardManager.onTravelDataChanged(true)
                hideSourceDisclaimer()

                currentTravelInfo?.let {
                    displayInfo = TravelCardDisplayInfo(it)
                }

                isTrain = false
                com.miui.launcher.overlay.server.pane.OverlayLogger.log(
                    daysLeft,
                    "onTravelInfoChanged: leftDays=",
                    TAG
                )
            }

            else -> {
                // Empty data marks the card as empty, sets daysLeft to -1 and, when the assistant
                // flag and a pending authority allow it, swaps the container's cards for the
                // assistant card.
                TravelCardManager.onTravelDataChanged(false)
                card.onEmptyHook()
                daysLeft = -1
                val needShowSign = isAuthorityPending()
                if (TravelMMKVHelper.getInstance().getBoolean("show_travel_assistant", true) && needShowSign) {
                    val container = TravelCardManager.travelCardView
                    if (container != null) {
                        Log.i("TravelCardViewContainer", "inflateTravelAssistantCardIfNeed: " + container.isTravelAssistantCardAttached())
                        // The container is emptied and reset before inflating, so the assistant
                        // view is the only card attached. When it is already attached, this
                        // inflate is skipped.
                        if (!container.isTravelAssistantCardAttached()) {
                            container.removeAllCards()
                            container.resetCardState()
                            LayoutInflater.from(container.context)
                                .inflate(R.layout.pa_layout_travel_assistant_card_view, container)
                            val assistant = container.findViewById<TravelCardViewAssistant>(R.id.travel_assistant_card_view)
                            container.travelAssistantCardView = assistant
                            assistant?.travelAssistantCardContainer = container
                        }
                    }
                    // Returns without calling tryShowAssistantCard when the container has no
                    // assistant card. Both paths end at the return below.
                    val assistantCard = TravelCardManager.travelCardView?.travelAssistantCard ?: return
                    tryShowAssistantCard(assistantCard)
                }
                return
            }
        }
        // A near source type of 1 leaves nearDisplayInfo and the near-trip row untouched from the
        // previous bind.
        if (nearTravelType != 1) {
            // 近期行程卡清除
            card.nearTravelDelegate.reset()
            // The row is reset before the new near trip is bound, so a missing secondary trip
            // leaves it empty.
            nearDisplayInfo = nearTravelInfo?.let { TravelCardDisplayInfo(it) }

            val nearCard = TravelCardManager.getTravelCard()
            if (nearCard != null) {
                val nearInfo = nearDisplayInfo
                if (nearInfo == null) {
                    nearCard.nearTravelDelegate.reset()
                } else {
                    // Special-type near trips use the date-and-number layout, and others the
                    // time-and-station layout. Both lines of text are filled in either case.
                    if (nearInfo.isSpecialTravelType()) {
                        nearCard.nearTravelDelegate.setNearDeptDateAndNo(
                            nearInfo.travelInfo.getSourceForTrack(),
                            nearInfo.travelInfo.travelIdForTrack()
                        )
                    } else {
                        nearCard.nearTravelDelegate.setNearDeptTimeAndStation(
                            nearInfo.travelInfo.getSourceForTrack(),
                            nearInfo.travelInfo.travelIdForTrack()
                        )
                    }
                    nearCard.nearTravelDelegate.nearDeptDateAndNoView.text = resources.getString(
                        R.string.pa_travel_near_travel_info_top,
                        nearInfo.getDepartureDateText(context),
                        nearInfo.travelNo
                    )

                    nearCard.nearTravelDelegate.nearDeptTimeAndStationView.text = resources.getString(
                        R.string.pa_travel_near_travel_info_bottom,
                        nearInfo.departureTime,
                        nearInfo.departureStation
                    )
                }
                val nearTravelView = nearCard.nearTravelDelegate.nearTravelView
                Log.i(TAG, "setNearTravelCardClickListener: ${nearInfo?.isSpecialTravelType()}")
                if (nearInfo != null) {
                    val currentNearInfo = nearDisplayInfo
                    // currentNearInfo is the value just assigned. A pure manual near trip gets no
                    // click. A partner-authorized trip opens its detail. Otherwise the click opens
                    // the binding guide for its type.
                    if (currentNearInfo == null || !currentNearInfo.isPureManualTravel()) {
                        if (nearInfo.isPartnerAuthorized()) {
                            setCurrentTravelClickListener(nearTravelView, nearInfo)
                        } else {
                            setNearTravelClickListener(nearTravelView, nearInfo.isSpecialTravelType())
                        }
                    } else {
                        nearTravelView.setOnClickListener(null)
                    }
                } else {
                    nearTravelView.setOnClickListener(null)
                }
            }
        }

        // 近期行程无障碍描述，纯手动行程不提示打开详情页
        val nearDisplayInfo = nearDisplayInfo
        // A near trip with a type other than -1 gets a spoken summary of its number, type,
        // departure and station. The detail-page hint is added unless the trip is pure manual.
        if (nearTravelType != -1 && nearDisplayInfo != null) {
            val isPureManualTravel = nearDisplayInfo.isPureManualTravel()
            val ctx = context
            this.nearDisplayInfo?.let {
                val nearTravelDelegate = card.nearTravelDelegate
                val res = nearTravelDelegate.nearTravelView.resources
                val travelType = it.isSpecialTravelType()
                val sb = StringBuilder()
                sb.append(res.getString(R.string.pa_travel_accessibility_near_travel))
                sb.append(it.travelNo)
                sb.append(res.getString(if (travelType) R.string.pa_travel_accessibility_train else R.string.pa_travel_accessibility_flight))
                val departureTime = it.getDepartureDateText(ctx) + " " + it.departureTime
                sb.append(
                    res.getString(
                        if (travelType) R.string.pa_travel_accessibility_dept_train else R.string.pa_travel_accessibility_dept_flight,
                        departureTime,
                        it.departureStation
                    )
                )
                if (!isPureManualTravel) {
                    sb.append(res.getString(R.string.pa_travel_accessibility_open_detail_page))
                }
                nearTravelDelegate.nearTravelView.contentDescription = sb.toString()
            }
        } else if (showIncompleteCard && info.isSecCardInvalid()) {
            // 行程缺失卡与主卡同类型时不展示
            val cardBindTravelInfo = info.cardBindTravelInfo
            // The incomplete card is skipped when its type equals the main trip's travelType. For
            // example, type 2 beside a main trip of type 2 is not shown.
            if (cardBindTravelInfo == null || incompleteCardType != cardBindTravelInfo.travelType) {
                Log.i(TAG, "onTravelInfoChanged: showNearIncompleteTravel")
                val nearTravelDelegate = card.nearTravelDelegate
                nearTravelDelegate.setNearTravelStatus(
                    IncompleteCardHelper.getRecognitionSource(),
                    incompleteCardType == 2
                )
                // 设置近期行程缺失卡点击事件
                setNearTravelClickListener(
                    card.nearTravelDelegate.nearTravelView,
                    incompleteCardType == 2
                )
            }
        }

        // Source type 1 reports "3" as the tracking source. Otherwise the main trip's source is
        // used, and both values may be null.
        val travelInfoSource = if (currentTravelType == 1) "3" else info.cardBindTravelInfo?.getSourceForTrack()
        val travelId = info.cardBindTravelInfo?.travelIdForTrack()
        card.onTravelCardUpdated(travelInfoSource, travelId)
    }

    /**
     * 根据行程类型设置卡片点击事件
     */
    fun setNearTravelClickListener(view: View, specialTravelType: Boolean) {
        TravelCardManager.getTravelCard()?.let { cardView ->
            view.setOnClickListener(null)
            if (!displayInfo.isSpecialTravelType() && displayInfo.isPureManualTravel()) {
                return
            }
            if (specialTravelType) {
                view.setOnClickListener(CardClickListener(cardView, 0))
            } else {
                view.setOnClickListener(PickerClickListener(cardView, 1))
            }
        }
    }

    /**
     * The parameter shadows the field. A non-special trip opens its activity detail, a Crgt trip
     * follows its jump link, and any other special trip is left with no listener.
     */
    fun setCurrentTravelClickListener(view: View, displayInfo: TravelCardDisplayInfo) {
        TravelCardManager.getTravelCard()?.let { cardView ->
            view.setOnClickListener(null)
            if (!displayInfo.isSpecialTravelType()) {
                view.setOnClickListener(ActivityDetailClickListener(displayInfo, cardView, this@TravelCardController))
            } else {
                val travelInfo = displayInfo.travelInfo
                if (travelInfo is CrgtTravelInfo) {
                    view.setOnClickListener(CrgtJumpLinkClickListener(travelInfo, this@TravelCardController))
                }
            }
        }
    }

    /**
     * Works in two stages. statusId is mapped to a cloud condition keyword, and the configured
     * train services are filtered to groups holding an item with that condition. Then each group
     * contributes its first item whose real name matches a server extra service, renamed to the
     * cloud display name. At most three results are shown, aligned to the bottom slots.
     */
    fun showTrainExtraServices(
        statusId: String?,
        extraServices: List<CrgtTravelInfo.ExtraServices>?
    ) {
        TravelCardManager.getTravelCard()?.let { card ->
            var trainServices: ArrayList<TravelServiceConfig.TrainService>? = null
            if (!statusId.isNullOrEmpty()) {
                var cloudConditions: String? = null
                // 查询缓存
                val travelTrainServiceList = TravelCenter.configManager.trainServices

                // 1. 将 statusId 映射到 conditions
                when (statusId) {
                    "Train_01_00" -> cloudConditions = "buyTickets"
                    "Train_02_00" -> cloudConditions = "rebooking"
                    "Train_03_00" -> cloudConditions = "standbyRedemption"
                    "Train_04_00" -> cloudConditions = "refund"
                    "Train_05_00" -> cloudConditions = "departureReminder"
                    "Train_06_00" -> cloudConditions = "delay"
                    "Train_07_00" -> cloudConditions = "gateChanged"
                    "Train_09_00" -> cloudConditions = "rebooking"
                    "Train_10_00" -> cloudConditions = "duringTheTrip"
                    "Train_11_00", "Train_13_00" -> cloudConditions = "plannedArrival"
                    "Train_12_00" -> cloudConditions = "scheduledDeparture"
                }

                // An unmapped statusId, such as Train_08_00, leaves the keyword null, so
                // trainServices stays null and the group is hidden below.
                Log.d(TAG, "getCloudTrainServices: cloudConditions = $cloudConditions")

                // 2. 过滤出 TrainService
                if (cloudConditions != null && travelTrainServiceList != null) {
                    val result = ArrayList<TravelServiceConfig.TrainService>()
                    for (trainService in travelTrainServiceList) {
                        val services = trainService.services
                        val matchedServices = if (services != null) {
                            val matched = ArrayList<TravelServiceConfig.TrainService.TrainServiceItem>()
                            for (service in services) {
                                val conditions = service.conditions
                                // 如果该服务的 conditions 为空，则跳过
                                if (conditions.isNullOrEmpty()) {
                                    continue
                                }
                                // 3. 判断 cloudConditions 是否存在于该服务的 conditions 中
                                for (condition in conditions) {
                                    // Matching ignores case. One matching condition is enough, and
                                    // the break avoids adding the same item twice.
                                    if (condition.equals(cloudConditions, ignoreCase = true)) {
                                        matched.add(service)
                                        break
                                    }
                                }
                            }
                            matched
                        } else {
                            null
                        }

                        // 如果没有满足条件的服务，则不添加该 TrainService
                        if (!matchedServices.isNullOrEmpty()) {
                            // Each kept group is rebuilt with only its matched items, but keeps
                            // the original index.
                            result.add(TravelServiceConfig.TrainService(trainService.index, matchedServices))
                        }
                    }
                    trainServices = result
                }
                Log.d(TAG, "getCloudTrainServices: result = $trainServices")
            }

            Log.d(TAG, "showTrainExtraServices: extraServices = $extraServices , trainServices = $trainServices")
            // 筛选出 trainServices 和 extraServices 中的匹配的项
            val filteredExtraServices = ArrayList<CrgtTravelInfo.ExtraServices>()

            if (trainServices != null) {
                for (trainService in trainServices) {
                    val services = trainService.services
                    val matchedServicesList = if (services != null) {
                        val matched = ArrayList<CrgtTravelInfo.ExtraServices>()
                        for (service in services) {
                            // Matched by name against serviceRealName. A null extraServices list
                            // matches nothing, which is how refreshExtraServices hides this group
                            // outside its time window.
                            val matchedExtraService = extraServices?.find { it.name == service.serviceRealName }
                            // 如果找到匹配项，以云控的展示名生成新的服务项
                            if (matchedExtraService != null) {
                                matched.add(
                                    CrgtTravelInfo.ExtraServices(
                                        service.serviceDisplayName,
                                        matchedExtraService.uri,
                                        matchedExtraService.webUrl
                                    )
                                )
                            }
                        }
                        matched
                    } else {
                        null
                    }

                    Log.d(TAG, "matchedServicesList = $matchedServicesList")
                    // At most one service per group is kept, so the final count equals the number
                    // of groups with a match.
                    matchedServicesList?.firstOrNull()?.let {
                        filteredExtraServices.add(it)
                    }
                }
            }

            Log.d(TAG, "showTrainExtraServices: filteredExtraServices = $filteredExtraServices")
            val extraServicesSize = filteredExtraServices.size

            // With nothing to show, the group is removed and its top margin is set to 0, so no gap
            // is left.
            if (extraServicesSize == 0) {
                Log.w(TAG, "showTrainExtraServices: extraServices is empty")
                card.train12306ExtraServicesGroup.visibility = View.GONE
                card.setMarginTopPixels(0)
                return
            }

            val serviceViews = card.train12306ExtraServices
            val topMargin = context.resources.getDimensionPixelSize(R.dimen.pa_travel_train_12306_service_top_margin)
            card.setMarginTopPixels(topMargin)

            // 隐藏所有 serviceView
            serviceViews.forEach { it.visibility = View.GONE }

            // 仅显示与 services 数量相等的 serviceView，靠下显示
            val visibleCount = min(extraServicesSize, 3)
            for (i in 0 until visibleCount) {
                val serviceView = serviceViews[(3 - visibleCount) + i]
                serviceView.visibility = View.VISIBLE

                // 更新内容
                val service = filteredExtraServices.getOrNull(i)
                serviceView.text = service?.name
                // Each listener gets the whole filtered list plus its own index.
                serviceView.setOnClickListener(ExtraServiceClickListener(card, filteredExtraServices, i, serviceView))
            }
        }
    }

    /**
     * Has two paths. A partner-authorized trip gets the optional AI tip, extra services by trip
     * type and a detail click. Any other trip gets the unauthorized tip and binding clicks, unless
     * it is a non-special pure manual trip, which gets neither.
     */
    fun refreshExtraServices() {
        val card = TravelCardManager.getTravelCard() ?: return

        if (displayInfo.isPartnerAuthorized()) {
            // 需要 AI 权限引导时展示对应的未授权提示
            if (displayInfo.travelInfo.showAiPermissionGuide) {
                val unauthorizedTipDelegate = card.unauthorizedTipDelegate
                unauthorizedTipDelegate.showUnauthorizedTip()
                unauthorizedTipDelegate.unauthorizedTipView.setText(R.string.pa_travel_train_unauthorized_ai_tip)
                // Both the authorized and unauthorized AI tips route through
                // TravelCardClickListener with 0.
                unauthorizedTipDelegate.unauthorizedTipView.setOnClickListener(TravelCardClickListener(this, 0))
                val unauthorizedTipView = unauthorizedTipDelegate.unauthorizedTipView
                // The spoken text is the double-click hint followed by the tip text.
                unauthorizedTipView.contentDescription = "${unauthorizedTipView.resources.getString(R.string.pa_travel_accessibility_double_click)}${unauthorizedTipDelegate.unauthorizedTipView.text}"
            } else {
                // 隐藏未授权提示入口
                card.unauthorizedTipDelegate.hideUnauthorizedTip()
                card.unauthorizedTipDelegate.unauthorizedTipView.setOnClickListener(null)
            }

            val extraServiceGroup = card.extraServiceGroup
            com.miui.miuiwidget.servicedelivery.view.LogUtil.logBoolean("updateExtraServiceGroup : simplified = ", TAG, simplified)
            // A simplified card never shows extra services, whatever the trip type.
            if (simplified) {
                extraServiceGroup.hideExtraServices()
            } else {
                // 根据 displayInfo.travelInfo 的类型调用不同的逻辑
                when (val travelInfo = displayInfo.travelInfo) {
                    is LocalTravelInfo -> {
                        // 不展示增值服务
                        extraServiceGroup.hideExtraServices()
                    }

                    is CrgtTravelInfo -> {
                        // 显示火车票增值服务
                        // show_time_before、show_time_after 是云控下发的，单位是秒
                        val showTimeBefore = TravelMMKVHelper.getInstance().getLong("travel_service_show_time_before", 0L)
                        val showTimeAfter = TravelMMKVHelper.getInstance().getLong("travel_service_show_time_after", 0L)
                        // 没有云控时直接展示
                        if (showTimeBefore <= 0 && showTimeAfter <= 0) {
                            Log.i(TAG, "showTrainExtraServices : No cloud control, direct display, extraService = ${travelInfo.getExtraService()}")
                            showTrainExtraServices(travelInfo.statusId, travelInfo.getExtraService())
                        } else {
                            // The window runs in seconds from the start minus showTimeBefore to
                            // the arrival plus showTimeAfter. For example, start S, arrival A,
                            // before 3600 and after 1800 show services from S-3600 to A+1800. From
                            // A+1 on, boarding details are hidden.
                            val startTime = displayInfo.travelInfo.startTravelTime() - showTimeBefore
                            val endTime = displayInfo.travelInfo.arriveTime() + showTimeAfter
                            val arrivalTime = displayInfo.travelInfo.arriveTime()
                            val currentTimeMillis = System.currentTimeMillis() / 1000
                            Log.i(TAG, "showTrainExtraServices : need cloud control ")
                            // 判断当前时间是否在规定时间范围内
                            if (currentTimeMillis in startTime..endTime) {
                                // 到站后不再展示检票口、座位号
                                if (currentTimeMillis > arrivalTime) {
                                    card.boardingServiceGroupDelegate.hideBoardingServices()
                                    card.trainFlightInfoDelegate.showFlightInfo()
                                }

                                Log.i(TAG, "showTrainExtraServices : extraService = ${travelInfo.getExtraService()}")
                                showTrainExtraServices(travelInfo.statusId, travelInfo.getExtraService())
                            } else {
                                Log.i(TAG, "Not displayed in the current time period")
                                // Outside the window a null list is passed, which matches nothing
                                // and hides the service group.
                                showTrainExtraServices(travelInfo.statusId, null)
                            }
                        }

                        // 延误或检票口变更时，有描述则拼接在服务提供文案之后
                        val btnText = card.train12306ProvideService
                        // For statuses other than delay and gate change, the plain provide-service
                        // text is used. For those two, a non-empty delayDesc, or else timeDesc, is
                        // appended after a comma. If that combination equals the untranslated full
                        // text, the full text resource is used instead.
                        val text = if (travelInfo.statusId != "Train_06_00" && travelInfo.statusId != "Train_07_00") {
                            context.getString(R.string.pa_travel_train_provide_service)
                        } else {
                            val supportText = context.getString(R.string.pa_travel_train_provide_service_full_text)
                            val supportTextNoTranslation = context.getString(R.string.pa_travel_train_provide_service_no_translate)
                            val supportTextFullNoTranslation = context.getString(R.string.pa_travel_train_provide_service_full_text_no_translate)
                            val delayMinutes = travelInfo.delayDesc?.takeIf { str -> str.isNotEmpty() }
                                ?: travelInfo.timeDesc?.takeIf { str -> str.isNotEmpty() }
                            com.miui.launcher.overlay.server.pane.OverlayLogger.log(delayMinutes, "getServiceProvideInfo: ", TAG)
                            if (delayMinutes != null && "$supportTextNoTranslation，$delayMinutes" != supportTextFullNoTranslation) {
                                supportTextNoTranslation + "，" + delayMinutes
                            } else {
                                supportText
                            }
                        }
                        btnText.text = text
                    }

                    else -> {
                        // 显示航班增值服务
                        TravelCardManager.getTravelCard()?.let { flightCard ->
                            val extraService = TravelCenter.configManager.flightButtons
                            // One is added for the fixed check-in slot. With no cloud buttons this
                            // is 1, two buttons make 3, and five still show three slots.
                            val extraServiceSize = (extraService?.size ?: 0) + 1
                            if (flightStatus == FlightStatus.CANCELED) {
                                flightCard.extraServiceGroup.hideExtraServices()
                                Log.w(TAG, "showFlightExtraServices: flight cancel")
                            } else {
                                val flightServiceGroup = flightCard.extraServiceGroup
                                when (extraServiceSize) {
                                    1 -> flightServiceGroup.showOneService()
                                    2 -> flightServiceGroup.showTwoServices()
                                    else -> flightServiceGroup.showThreeServices()
                                }
                                // 设置值机服务
                                flightServiceGroup.extraServices.getOrNull(0)?.let { checkInService ->
                                    checkInService.serviceContainer.setOnClickListener(null)
                                    // For a non-special LocalTravelInfo, the start time in seconds
                                    // is scaled to millis. A future start means check-in is not
                                    // open yet, and a past start means the flight has departed.
                                    // Any other trip yields ERROR, which leaves the slot as it
                                    // was.
                                    val checkInStatus = if (displayInfo.travelInfo is LocalTravelInfo) {
                                        if (!displayInfo.isSpecialTravelType()) {
                                            val startTravelTime: Long = (displayInfo.travelInfo as LocalTravelInfo).startTravelTime() * 1000
                                            if (startTravelTime > System.currentTimeMillis()) {
                                                FlightCheckInStatus.CHECK_IN_NOT_OPEN
                                            } else {
                                                FlightCheckInStatus.TAKE_OFF
                                            }
                                        } else {
                                            FlightCheckInStatus.ERROR
                                        }
                                    } else {
                                        FlightCheckInStatus.ERROR
                                    }
                                    when (checkInStatus) {
                                        FlightCheckInStatus.CHECK_IN_NOT_OPEN -> {
                                            checkInService.showService()
                                            checkInService.serviceNameView.setText(R.string.pa_travel_flight_status_check_in_not_open)
                                            checkInService.serviceContainer.setOnClickListener(null)
                                        }

                                        FlightCheckInStatus.NOT_CHECKED_IN -> {
                                            checkInService.hideService()
                                            checkInService.serviceIconView.setImageResource(R.drawable.pa_ic_travel_check_in)
                                            checkInService.serviceNameView.setText(R.string.pa_travel_flight_status_go_for_check_in)
                                            checkInService.serviceContainer.setOnClickListener(CheckInClickListener(this, flightCard))
                                        }

                                        // 已经值机或已经起飞的状态
                                        FlightCheckInStatus.CHECKED_IN, FlightCheckInStatus.TAKE_OFF -> {
                                            checkInService.hideService()
                                            checkInService.serviceIconView.setImageResource(R.drawable.pa_ic_travel_boarding_pass)
                                            checkInService.serviceNameView.setText(R.string.pa_travel_flight_status_boarding_pass)
                                            checkInService.serviceContainer.setOnClickListener(null)
                                        }

                                        else -> {
                                        }
                                    }
                                }
                                // 云控服务
                                bindFlightServiceItem(
                                    flightServiceGroup.extraServices.getOrNull(1),
                                    extraService?.getOrNull(0)
                                )
                                bindFlightServiceItem(
                                    flightServiceGroup.extraServices.getOrNull(2),
                                    extraService?.getOrNull(1)
                                )
                            }
                        }
                    }
                }
            }
            val currentTravelView: View = card.currentTravelDelegate.currentTravelView
            // An authorized trip's main view opens its detail or jump link, and the method ends
            // here.
            setCurrentTravelClickListener(currentTravelView, displayInfo)
            return
        }

        // 隐藏行程增值服务入口
        card.extraServiceGroup.hideExtraServices()

        // 纯手动添加的航班行程不展示未授权提示
        if (!displayInfo.isSpecialTravelType() && displayInfo.isPureManualTravel()) {
            card.currentTravelDelegate.currentTravelView.setOnClickListener(null)
            card.unauthorizedTipDelegate.hideUnauthorizedTip()
            return
        }

        // 显示未授权提示
        val unauthorizedTipDelegate = card.unauthorizedTipDelegate
        unauthorizedTipDelegate.showUnauthorizedTip()
        // 需要 AI 权限引导时展示对应提示
        if (displayInfo.travelInfo.showAiPermissionGuide) {
            unauthorizedTipDelegate.unauthorizedTipView.setText(R.string.pa_travel_train_unauthorized_ai_tip)
            unauthorizedTipDelegate.unauthorizedTipView.setOnClickListener(TravelCardClickListener(this, 0))
        } else {
            // When either stored text is missing or empty, the built-in tip string for the trip
            // type is used. Otherwise the stored text for that type is shown.
            val trainButtonText = TravelMMKVHelper.getInstance().getString("travel_service_unauthorized_train_button_text")
            val flightButtonText = TravelMMKVHelper.getInstance().getString("travel_service_unauthorized_flight_button_text")
            // 只在缓存值变化时才更新缓存
            if (trainButtonText != cachedTrainButtonText || flightButtonText != cachedFlightButtonText) {
                cachedTrainButtonText = trainButtonText
                cachedFlightButtonText = flightButtonText
            }

            val unauthorizedTipView = unauthorizedTipDelegate.unauthorizedTipView
            if (cachedTrainButtonText.isNullOrEmpty() || cachedFlightButtonText.isNullOrEmpty()) {
                unauthorizedTipView.setText(
                    if (displayInfo.isSpecialTravelType()) R.string.pa_travel_train_unauthorized_tip
                    else R.string.pa_travel_flight_unauthorized_tip
                )
            } else {
                unauthorizedTipView.text =
                    if (displayInfo.isSpecialTravelType()) trainButtonText
                    else flightButtonText
            }
            // Tapping the tip opens the binding guide for the trip type.
            setNearTravelClickListener(unauthorizedTipView, displayInfo.isSpecialTravelType())
        }
        val unauthorizedTipView = unauthorizedTipDelegate.unauthorizedTipView
        // Set after either branch above, so the hint always follows the tip text just written.
        unauthorizedTipView.contentDescription = "${unauthorizedTipView.resources.getString(R.string.pa_travel_accessibility_double_click)}${unauthorizedTipDelegate.unauthorizedTipView.text}"

        // 设置当前行程的绑定点击事件
        if (displayInfo.isSpecialTravelType()) {
            card.currentTravelDelegate.setBindTrainClickListener()
        } else {
            card.currentTravelDelegate.setBindFlightClickListener()
        }
    }

    /**
     * Any old click is always cleared. A null item leaves the slot's name and visibility as they
     * were, while a present item shows the slot, sets its name and sets its click.
     */
    fun bindFlightServiceItem(serviceView: ExtraServiceView?, item: TravelServiceConfig.TravelServiceItem?) {
        TravelCardManager.getTravelCard()?.let { cardView ->
            serviceView?.apply {
                serviceContainer.setOnClickListener(null)
                item?.let {
                    showService()
                    serviceNameView.text = it.getServiceName()
                    serviceContainer.setOnClickListener(TravelServiceClickListener(cardView, this@TravelCardController, it))
                }
            }
        }
    }

    /**
     * Entry point for every repository update. Any exception in the body is logged rather than
     * rethrown, so a failed bind leaves the card as it was.
     */
    override fun onChanged(info: TravelInfo) {
        try {
            // 检查是否展示行程缺失卡
            checkShowIncompleteCard()

            // Anything other than a valid bind result goes to the incomplete card when it is
            // pending. Otherwise the card is cleared, tracking is reported with nulls, and the
            // assistant card is shown or evaluated.
            if (info !is CardViewBindResultTravelInfo || info.isInvalid()) {
                if (showIncompleteCard) {
                    Log.i(TAG, "onTravelInfoChanged: showIncompleteTravel Main")
                    TravelCardManager.onTravelDataChanged(false)
                    TravelCardManager.travelCardView?.inflateTravelIncompleteCardIfNeed()
                    // 展示缺失卡
                    val card = TravelCardManager.travelCardView?.travelIncompleteCard
                    if (card != null) {
                        card.setCardStatus(IncompleteCardHelper.getRecognitionSource(), incompleteCardType == 2)
                    }
                } else {
                    Log.i(TAG, "onChanged: invalid CardViewBindResultTravelInfo")
                    TravelCardManager.onTravelDataChanged(false)
                    TravelCardManager.getTravelCard()?.onEmptyHook()
                    TravelCardManager.travelCardView?.travelIncompleteCard?.hide()
                    TravelCardManager.getTravelCard()?.onTravelCardUpdated(null, null)
                    val needShowSign = isAuthorityPending()
                    if (TravelMMKVHelper.getInstance().getBoolean("show_travel_assistant", true) && needShowSign) {
                        val container = TravelCardManager.travelCardView
                        if (container != null) {
                            Log.i("TravelCardViewContainer", "inflateTravelAssistantCardIfNeed: " + container.isTravelAssistantCardAttached())
                            if (!container.isTravelAssistantCardAttached()) {
                                container.removeAllCards()
                                container.resetCardState()
                                LayoutInflater.from(container.context)
                                    .inflate(R.layout.pa_layout_travel_assistant_card_view, container)
                                val assistant = container.findViewById<TravelCardViewAssistant>(R.id.travel_assistant_card_view)
                                container.travelAssistantCardView = assistant
                                assistant?.travelAssistantCardContainer = container
                            }
                        }
                        val card = TravelCardManager.travelCardView?.travelAssistantCard
                        if (card != null) {
                            tryShowAssistantCard(card)
                        }
                    } else {
                        // Runs when the assistant flag is false or no authority is pending.
                        TravelCardManager.travelCardView?.travelAssistantCard?.show()
                    }
                }
                return
            }
            // 确保卡片已显示
            TravelCardManager.travelCardView?.inflateTravelCardIfNeed()

            val travelCard = TravelCardManager.getTravelCard()
            if (travelCard != null) {
                // Done once, on the first valid bind with a card. The active overlay window is
                // required, and if it is missing the non-null assertion throws into the catch
                // below. Only a copy of the configuration is stored, so later diffs do not read a
                // live object. The callbacks registered here are removed in onDestroy.
                if (!this::context.isInitialized) {
                    context = AssistantOverlayWindow.getActiveWindow()!!.context!!
                    resources = context.resources
                    val configuration = resources.configuration
                    lastConfiguration = Configuration(configuration)
                    AssistantOverlayWindow.getActiveWindow()!!.context!!.run {
                        registerComponentCallbacks(this@TravelCardController)
                    }
                }
                // 绑定行程信息
                bindTravelInfo(info)
                // Runs after binding, so the unfold decision uses the new daysLeft.
                expandCardIfNeeded()
            } else {
                Log.i(TAG, "onChanged: card == null")
                TravelCardManager.getTravelCard()?.onTravelCardUpdated(info.cardBindTravelInfo?.getSourceForTrack(), null)
            }
        } catch (e: Exception) {
            Log.e(TAG, "onChanged", e)
        }
    }

    /**
     * Does nothing until the first bind stores lastConfiguration. updateFrom returns the mask of
     * changed fields and updates the snapshot in place.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        Log.i(TAG, "onConfigurationChanged: ")
        // 多窗口滑动会调用,需要判断方向是否发生变化

        lastConfiguration?.let { last ->
            val resultConfig = last.updateFrom(newConfig)
            // Orientation and dark-mode changes keep the bound data. A dark-mode change also
            // copies the listener, adapter and checked row from one station list variant to the
            // other, so the selector stays usable.
            if ((resultConfig and ActivityInfo.CONFIG_ORIENTATION) != 0 || (resultConfig and ActivityInfo.CONFIG_UI_MODE) != 0) {
                Log.i(TAG, "onConfigurationChanged: ignore configuration changed ")
                // 深色模式变化也不需要重新加载数据了。
                if ((resultConfig and ActivityInfo.CONFIG_UI_MODE) != 0) {
                    val station = TravelCardManager.getTravelCard()?.trainFlightInfoDelegate?.arrivalStationInfo
                    station?.apply {
                        stationSelector?.let { selector ->
                            selector.getStationListView(false)?.let { sourceListView ->
                                selector.getStationListView(true)?.apply {
                                    // 同步监听器、适配器和选中项
                                    onItemClickListener = sourceListView.onItemClickListener
                                    adapter = sourceListView.adapter
                                    setItemChecked(stationIndex, true)
                                }
                            }
                        }
                    }
                }
                // 尺寸或布局变化时不应该清除数据
            } else if ((resultConfig and (ActivityInfo.CONFIG_SCREEN_LAYOUT or ActivityInfo.CONFIG_SCREEN_SIZE or
                        ActivityInfo.CONFIG_SMALLEST_SCREEN_SIZE or ActivityInfo.CONFIG_DENSITY)) != 0
            ) {
                Log.i(TAG, "onConfigurationChanged: skip clearTravelData for size/layout change")
            } else {
                // Any other change clears the data and asks for a refresh, so the next delivery
                // rebinds the card with new resources.
                clearTravelData()
            }
        }
    }

    override fun onLowMemory() {}

    /**
     * The page is destroyed: the component callbacks registered on the first valid bind are
     * dropped with the window's context.
     */
    fun onDestroy() {
        // context is lateinit, so without this check calling onDestroy before the first bind would
        // throw.
        if (this::context.isInitialized) {
            context.unregisterComponentCallbacks(this)
        }
    }
}
