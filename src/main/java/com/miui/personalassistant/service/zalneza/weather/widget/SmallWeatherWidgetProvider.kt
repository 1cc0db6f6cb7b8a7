/*
 * Backs a 2x2 weather home-screen widget. handleIntentData pulls card data through
 * CardRequestBuilder and decodes the embedded message into WeatherMessage. It stores that message,
 * or an error code and text, in the shared widgetData. onWidgetUpdated then reads widgetData to
 * fill WeatherRemoteView, or tells a content provider that the card completed when the load
 * failed. A successful update also registers a background click with request code 1260.
 * loadCardData handles only that code, opening the intent from the data or a default launcher
 * intent and reporting the outcome through ClickReport.
 */
package com.miui.personalassistant.service.zalneza.weather.widget

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.entity.intention.IntentionData
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.ui.BaseWidgetProvider
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.DebugLog
import com.miui.personalassistant.utils.IntentUtils2
import com.xiaomi.ai.soulmate.api.message.WeatherMessage
import com.xiaomi.ai.soulmate.api.response.DorvovexCardResponse
import java.io.IOException
import json.JsonUtils
import report.ClickReport
import request.CardRequestBuilder
import retrofit2.Response

class SmallWeatherWidgetProvider : BaseWidgetProvider<WeatherMessage>() {
    private val logTag = "ZalneZa_SmallWeatherWidgetProvider"
    override fun getWidgetName(): String {
        return "SmallWeatherWidgetProvider"
    }

    override fun createRemoteView(context: Context): BaseRemoteView {
        return WeatherRemoteView(context, javaClass.name, R.layout.pa_widget_weather_2x2)
    }

    /**
     * Handles widget taps; any request code other than 1260 is logged and then ignored.
     */
    override fun loadCardData(context: Context, intent: Intent, clickReport: ClickReport) {
        val requestCode = intent.getIntExtra("request_code", 0)
        val appWidgetId = intent.getIntExtra("appWidgetId", 0)
        val instanceId = intent.getStringExtra("instance_id")
        AppLog.info(
            logTag, "onRemoteViewClick requestCode=$requestCode, widgetId=$appWidgetId, " +
                "instanceId=$instanceId"
        )

        // 1260 is the request code that setClickPendingIntent registers in onWidgetUpdated, so
        // only taps from that pending intent take this branch.
        if (requestCode == 1260) {
            val uri = widgetData.data?.intent
            // A null or empty intent string in the data falls back to defaultIntentUri; a
            // malformed URI makes parseUri throw, and nothing in this method catches it.
            val targetIntent =
                if (uri == null || uri.isEmpty()) Intent.parseUri(defaultIntentUri, Intent.URI_INTENT_SCHEME)
                else Intent.parseUri(uri, Intent.URI_INTENT_SCHEME)
            val isInstalled = IntentUtils2.canIntentBeResolved(context, targetIntent)
            if (isInstalled) {
                // The assignment replaces any flags parsed from the URI, leaving NEW_TASK as the
                // only flag.
                targetIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                context.startActivity(targetIntent)
                clickReport.report()
            } else {
                clickReport.status = "error"
                clickReport.errorMessage = "Intent failed to resolve"
                clickReport.report()
                AppLog.error(logTag, "com.miui.weather2 is not installed")
            }
        }
    }

    override fun onWidgetUpdated(appWidgetId: Int) {
        // Assumes createRemoteView produced a WeatherRemoteView; the cast throws otherwise.
        val remoteView = remoteView as WeatherRemoteView
        AppLog.debug(logTag, "onUpdateRemoteView $widgetData,widgetId=$appWidgetId")
        AppLog.info(logTag, "onUpdateRemoteView widgetId=$appWidgetId")

        // On failure nothing is drawn. The content provider is told the card finished, a null
        // instanceId is sent as an empty string, and any error from the call is only logged.
        if (!isSuccess()) {
            AppLog.error(logTag, "onUpdateRemoteView error ${widgetData.instanceId}")
            val context = PAApplication.get()
            val completedInstanceId = widgetData.instanceId ?: ""
            AppLog.info("ZalneZa_WidgetHelper", "notifyCardCompleted instanceId=$completedInstanceId")
            try {
                val bundle = Bundle()
                bundle.putString("instanceId", completedInstanceId)
                context.contentResolver.call(
                    "com.miui.personalassistant.servicedeliver.system.provider",
                    "notifyCardCompleted", null, bundle
                )
            } catch (e: Exception) {
                DebugLog.error("ZalneZa_WidgetHelper", "notifyCardCompleted error", e)
            }
        } else {
            val weatherData = widgetData.data
            // A success with null data leaves the view untouched.
            if (weatherData != null) {
                val title = weatherData.title
                val weather = weatherData.weather
                val curTemperature = weatherData.cur_temperature
                val location = weatherData.location
                val temperature = weatherData.temperature
                val textColor = weatherData.text_color
                val todayWeather = weatherData.is_today_weather()
                with(remoteView) {
                    setTextViewText(R.id.fifth_title, location)
                    setTextViewText(R.id.third_title, temperature)
                    setTextViewText(R.id.sub_title, weather)
                    // Both large temperature labels are cleared first, and the today/other-day
                    // branch below refills exactly one of them.
                    setTextViewText(R.id.sixth_title_32, "")
                    setTextViewText(R.id.sixth_title_24, "")
                    setTextViewText(R.id.title_2x2, title)
                    // All six colors come from one string inside one try; if text_color cannot be
                    // parsed, the first call throws and every label keeps its earlier color.
                    try {
                        setTextColor(R.id.fifth_title, Color.parseColor(textColor))
                        setTextColor(R.id.third_title, Color.parseColor(textColor))
                        setTextColor(R.id.sub_title, Color.parseColor(textColor))
                        setTextColor(R.id.sixth_title_32, Color.parseColor(textColor))
                        setTextColor(R.id.sixth_title_24, Color.parseColor(textColor))
                        setTextColor(R.id.title_2x2, Color.parseColor(textColor))
                    } catch (e: Exception) {
                        AppLog.error(WeatherRemoteView.TAG, "setTitleTemplate error ${e.message}")
                    }
                    // For today, the condition and range lines are shown and the current
                    // temperature goes in the 32 label. For other days, the range goes in the 24
                    // label and the condition and range lines are hidden.
                    if (todayWeather) {
                        setViewVisibility(R.id.sub_title, View.VISIBLE)
                        setViewVisibility(R.id.third_title, View.VISIBLE)
                        setTextViewText(R.id.sixth_title_32, curTemperature)
                        setViewVisibility(R.id.sixth_title_32, View.VISIBLE)
                        setViewVisibility(R.id.sixth_title_24, View.GONE)
                    } else {
                        setTextViewText(R.id.sixth_title_24, temperature)
                        setViewVisibility(R.id.sixth_title_32, View.GONE)
                        setViewVisibility(R.id.sixth_title_24, View.VISIBLE)
                        setViewVisibility(R.id.sub_title, View.GONE)
                        setViewVisibility(R.id.third_title, View.GONE)
                    }

                    // Extreme-weather entries come first and the car-wash entry last, so with two
                    // or more extremes the car-wash entry is never shown; for example, one extreme
                    // plus car wash gives size 2 and both appear.
                    val warnList: ArrayList<String> = ArrayList<String>()
                    if (weatherData.extreme_weather_list?.isEmpty() == false) {
                        warnList.addAll(weatherData.extreme_weather_list)
                    }
                    if (!weatherData.car_wash.isNullOrEmpty()) {
                        warnList.add(weatherData.car_wash)
                    }
                    val isTodayWeather: Boolean = weatherData.is_today_weather()

                    // The 2x2 title is hidden only when reminders exist for today's data; both
                    // reminder buttons start hidden and are shown only for entries that parse.
                    if (warnList.isEmpty()) {
                        setViewVisibility(R.id.title_2x2, View.VISIBLE)
                        setViewVisibility(R.id.btn1_reminder, View.GONE)
                        setViewVisibility(R.id.btn2_reminder, View.GONE)
                    } else {
                        if (isTodayWeather) {
                            setViewVisibility(R.id.title_2x2, View.GONE)
                        } else {
                            setViewVisibility(R.id.title_2x2, View.VISIBLE)
                        }
                        setViewVisibility(R.id.btn1_reminder, View.GONE)
                        setViewVisibility(R.id.btn2_reminder, View.GONE)
                        AppLog.info(
                            WeatherRemoteView.TAG,
                            "setWeatherWeatherReminderLayout extremeWeather.size = " + warnList.size
                        )
                        // each reminder is "text,color,icon"; at most two are shown
                        when (warnList.size) {
                            // Never matches, because this branch runs only with a non-empty list.
                            0 -> {
                            }

                            1 -> {
                                val reminders = warnList[0].split(",")
                                var text = ""
                                var color = ""
                                var icon = ""
                                // Entries with fewer than three comma-separated parts are skipped,
                                // and parts after the third are ignored. For example, "Heavy
                                // rain,#FF0000,url" gives text "Heavy rain", which the 6-character
                                // cut turns into "Heavy ...".
                                if (reminders.isNotEmpty() && reminders.size >= 3) {
                                    text = reminders[0]
                                    color = reminders[1]
                                    icon = reminders[2]
                                    setViewVisibility(R.id.btn1_reminder, View.VISIBLE)
                                    setImageUrl(R.id.reminder_icon1, icon)
                                    if (text.length > 6) {
                                        text = text.substring(0, 6) + "..."
                                    }
                                    setTextViewText(R.id.reminder_text1, text)
                                    // Tints the icon by calling the view's setColorFilter with the
                                    // color parsed by BaseRemoteView.parseColor.
                                    setInt(
                                        R.id.reminder_icon1, "setColorFilter",
                                        BaseRemoteView.parseColor(color)
                                    )
                                }
                            }

                            else -> {
                                // The second entry is read only inside the first entry's check, so
                                // a malformed first entry hides both buttons even when the second
                                // entry is well formed.
                                run {
                                    var reminders = warnList[0].split(",")
                                    var text = ""
                                    var color = ""
                                    var icon = ""
                                    if (reminders.isNotEmpty() && reminders.size >= 3) {
                                        text = reminders[0]
                                        color = reminders[1]
                                        icon = reminders[2]
                                        setViewVisibility(R.id.btn1_reminder, View.VISIBLE)
                                        setImageUrl(R.id.reminder_icon1, icon)
                                        if (text.length > 6) {
                                            text = text.substring(0, 6) + "..."
                                        }
                                        setTextViewText(R.id.reminder_text1, text)
                                        setInt(
                                            R.id.reminder_icon1, "setColorFilter",
                                            BaseRemoteView.parseColor(color)
                                        )
                                        reminders = warnList[1].split(",")
                                        text = ""
                                        color = ""
                                        icon = ""
                                        if (reminders.isNotEmpty() && reminders.size >= 3) {
                                            text = reminders[0]
                                            color = reminders[1]
                                            icon = reminders[2]
                                            setViewVisibility(R.id.btn2_reminder, View.VISIBLE)
                                            setImageUrl(R.id.reminder_icon2, icon)
                                            if (text.length > 6) {
                                                text = text.substring(0, 6) + "..."
                                            }
                                            setTextViewText(R.id.reminder_text2, text)
                                            setInt(
                                                R.id.reminder_icon2, "setColorFilter",
                                                BaseRemoteView.parseColor(color)
                                            )
                                        }
                                    }
                                }
                            }
                        }
                    }

                    val locationIcon = weatherData.location_icon
                    setImageUrl(R.id.city_icon, locationIcon)
                    val mainIcon = weatherData.main_icon
                    setImageUrl(R.id.main_icon, mainIcon)
                    val bgImg2x2 = weatherData.bg_img_2x2
                    setImageUrl(R.id.bg_img_2x2, bgImg2x2)
                    // Registers the background tap with request code 1260, which loadCardData
                    // matches; a null instanceId is passed as an empty string.
                    setClickPendingIntent(appWidgetId, android.R.id.background, 1260, true, widgetData.instanceId ?: "")
                }
            }
        }
    }

    /**
     * Fills widgetData from the pulled card. HTTP 200 with card code 0 stores the decoded message
     * and code 0; any other outcome stores a code, status "error" and an error text. For example,
     * HTTP 503 with message "Service Unavailable" gives errorContent "503,Service Unavailable",
     * and card code 5 with msg "busy" gives "5,busy". Any thrown exception, including a decode
     * failure, sets code -1 and stores the stack trace as the text.
     */
    override fun handleIntentData(
        appWidgetIds: IntArray,
        intentDataStr: String,
        intentionData: IntentionData
    ) {
        // Local alias, so every write below goes to the same widgetData instance.
        val widgetData = widgetData
        try {
            AppLog.debug(logTag, "refreshWidgetData intentDataStr:$intentDataStr")
            AppLog.info(logTag, "refreshWidgetData intentionData ${intentionData.instanceId}")
            // get pull card code
            val builder = CardRequestBuilder.pullCard(intentionData)
            val responseBody = builder.raw()
            // Only logs the outcome and does not change what is stored below, but an exception
            // from its own decode still reaches the catch.
            pullCardData(builder)
            val pullCardCode = responseBody.code
            if (pullCardCode == 200) {
                val cardResponse = builder.body()
                if (cardResponse != null) {
                    if (cardResponse.code == 0) {
                        widgetData.code = 0
                        val smtMsgJson = cardResponse.dorvovexMessage
                        widgetData.data =
                            JsonUtils.objectMapper.readValue(smtMsgJson, WeatherMessage::class.java)
                    } else {
                        widgetData.code = cardResponse.code
                        widgetData.status = "error"
                        widgetData.errorContent =
                            cardResponse.code.toString() + "," + cardResponse.msg
                    }
                } else {
                    // Here the stored code is the HTTP status 200, not a card code.
                    widgetData.code = pullCardCode
                    widgetData.status = "error"
                    widgetData.errorContent = "dorvovexCardData is null"
                }
            } else {
                widgetData.code = pullCardCode
                widgetData.status = "error"
                widgetData.errorContent =
                    widgetData.code.toString() + "," + responseBody.message
            }
        } catch (e: Exception) {
            AppLog.error(logTag, "refreshWidgetData SmallWeatherWidgetProvider error ${e.message}")
            widgetData.code = -1
            widgetData.status = "error"
            widgetData.errorContent = e.stackTraceToString()
        }
    }

    @Throws(IOException::class)
    fun pullCardData(builder: Response<DorvovexCardResponse>) {
        val responseBody = builder.raw()
        val pullCardCode = responseBody.code
        if (pullCardCode != 200) {
            AppLog.error(
                logTag, "refreshWidgetData pullCardData failed " +
                        "pullCardCode:$pullCardCode"
            )
            return
        }

        val cardResponse = builder.body()
        if (cardResponse == null) {
            AppLog.error(logTag, "refreshWidgetData pullCardData failed cardResponse is null")
            return
        }

        val code = cardResponse.code
        val msg = cardResponse.msg
        if (code != 0) {
            AppLog.error(logTag, "refreshWidgetData pullCardData failed code:$code, message:$msg")
            return
        }

        val smtMsgJson = cardResponse.dorvovexMessage
        val weatherMSg: WeatherMessage? =
            JsonUtils.objectMapper.readValue(smtMsgJson, WeatherMessage::class.java)
        if (weatherMSg == null) {
            AppLog.error(logTag, "refreshWidgetData pullCardData failed weatherMsg is null")
            return
        }

        // print info
        val title = weatherMSg.title
        val weather = weatherMSg.weather
        val location = weatherMSg.location
        AppLog.info(
            logTag,
            "refreshWidgetData pullCardData success weatherMsg title=$title, " +
                    "weather=$weather, location=$location"
        )
    }

    companion object {
        /**
         * Launcher intent for the main activity of the component named in it; loadCardData uses it
         * when the data carries no intent.
         */
        private val defaultIntentUri: String =
            "intent:#Intent;action=android.intent.action.MAIN;" +
                    "category=android.intent.category.LAUNCHER;" +
                    "component=com.miui.weather2/.ActivityWeatherMain;end"
    }
}
