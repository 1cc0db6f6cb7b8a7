/*
 * Renders the 2x2 park-assist widget from a parking card's data. getActionStatus reduces the card
 * to one of six status strings from a per-card park-end preference, expiry, photo, location and
 * time since parking began. setBackground, setPlaceHolderImage, setActionView and setSubTitle all
 * take that string, while setTitle works out its own flags. Every action layout except PARK_END
 * shows one of five button groups and hides the other four; PARK_END hides all five. Several
 * clicks take request codes from rotating counters kept in preferences. setSubTitle can hand off
 * to showSubTitleFail, which also rewrites start-record rows, so the order in which setActionView
 * and setSubTitle run decides those rows.
 */
package com.miui.personalassistant.service.zalneza.park_asst.widget

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StrikethroughSpan
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.common.util.JsonUtils
import com.miui.personalassistant.service.zalneza.common.util.StringUtils
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.entity.ParkingStatusData
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PreferenceUtils
import mitetro.helper.MiteTroReminderHelper
import mitetro.helper.MiteTroWidgetUtils
import prefs.DataStoreWriter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import kotlin.math.abs

/**
 * Remote view for the 2x2 park-assist widget. Each public setter fills one region from
 * MiteTroReminderWidgetData and an action status, which is expected to be one of the six strings
 * returned by getActionStatus; any other string falls to the else branches.
 */
class MiteTroReminderRemoteView(
    context: Context,
    widgetTopic: String,
) : BaseRemoteView(context, widgetTopic, R.layout.pa_widget_park_asst_2x2) {

    /**
     * Both helpers read the same park_end_<cardId> preference and the same expiry check, so they
     * agree on whether a card has ended.
     */
    companion object {
        private const val TAG = "MiteTroReminderRemoteView"

        /**
         * 定位失败后允许刷新的时长：3 分钟
         */
        private const val POSITION_FETCH_TIME_OUT = 3 * 60 * 1000L

        /**
         * Picks the status by fixed precedence: ended or expired first, then a recorded photo
         * (split by whether location is non-empty), then the five-minute wait period, then
         * location alone. Example: no photo, a location, and beginTime four minutes ago gives
         * PARK_START, because the wait check comes before the location check; at six minutes the
         * same card gives NO_RECORD_AND_POSITION. A photo outranks the wait period, so a photo
         * taken in the first minute already yields a RECORD_ status.
         */
        fun getActionStatus(miteTroWidgetData: MiteTroReminderWidgetData): String {
            val cardId = miteTroWidgetData.cardId

            AppLog.info("ZalneZa_MiteTroStore", "isParkEnd intentUniqueId=$cardId")
            // The park-end flag is keyed by card id and defaults to false when never written, so a
            // card counts as ended only once true has been stored for it.
            val isParkEnd = PreferenceUtils.preferences.getBoolean("park_end_$cardId", false)
            val isWidgetExpired = MiteTroWidgetUtils.isWidgetExpired(miteTroWidgetData)
            val isPhotoRecorded = MiteTroWidgetUtils.isPhotoRecorded(miteTroWidgetData)
            // Only tests that the raw location string is non-empty without parsing it, so a string
            // with unusable coordinates still counts as a location here while setSubTitle treats
            // it as no position.
            val hasLocation = !TextUtils.isEmpty(miteTroWidgetData.location)
            var isWaitPeriod = false

            val currentTime = System.currentTimeMillis()
            val beginTime = miteTroWidgetData.beginTime
            val diffTime = currentTime - beginTime
            AppLog.info("MiteTroReminderWidgetHelper", "isWaitPeriod\n" +
                    "currentTime       =$currentTime\n" +
                    "beginTime         =$beginTime\n" +
                    "diffTime          =$diffTime <-> 300000")

            // 300000 ms is five minutes. The test is inclusive and also holds when beginTime lies
            // in the future, since diffTime is then negative.
            if (diffTime <= 300000L) {
                isWaitPeriod = true
            }

            AppLog.info("MiteTroReminderWidgetHelper", "getActionStatus\n" +
                    "isParkEnded       =$isParkEnd\n" +
                    "isExposeCompleted =$isWidgetExpired\n" +
                    "isRecorded        =$isPhotoRecorded\n" +
                    "hasLocation       =$hasLocation\n" +
                    "isWaitPeriod      =$isWaitPeriod")
            val actionStatus: String = if (isParkEnd || isWidgetExpired) {
                "PARK_END"
            } else if (isPhotoRecorded) {
                if (hasLocation) {
                    // 同时存在照片与位置，展示查找车辆、停车结束、编辑
                    "RECORD_AND_POSITION"
                } else {
                    // 仅存在照片，展示添加照片、停车结束
                    "RECORD_AND_NO_POSITION"
                }
            } else if (isWaitPeriod) {
                // 未拍照且处于5分钟等待期内，展示停车开始拍照提醒
                "PARK_START"
            } else if (hasLocation) {
                // 未拍照但存在位置，展示查找车辆、停车结束
                "NO_RECORD_AND_POSITION"
            } else {
                // 既无照片也无位置，仅展示停车结束
                "NO_RECORD_AND_NO_POSITION"
            }
            AppLog.info(TAG, "getActionStatus actionStatus=$actionStatus")

            return actionStatus
        }

        /**
         * Because && binds tighter than ||, PARK_START hides the subtitle only when a get-off
         * schedule exists, while PARK_END and both RECORD_ statuses always hide it. Park-end,
         * expiry and photo are read again here rather than taken from actionStatus, so an earlier
         * status still hides the subtitle if the card has since ended, expired or gained a photo.
         * The subtitle stays visible only for a NO_RECORD_ status, or PARK_START without a
         * schedule, on a card with none of those three flags.
         */
        fun needHideSubTitle(data: MiteTroReminderWidgetData, actionStatus: String): Boolean {
            AppLog.info(TAG, "needHideSubTitle actionStatus=$actionStatus")
            val cardId = data.cardId
            AppLog.info("ZalneZa_MiteTroStore", "isParkEnd intentUniqueId=$cardId")
            val isParkEnd = PreferenceUtils.preferences.getBoolean("park_end_$cardId", false)
            val isExposeCompleted = MiteTroWidgetUtils.isWidgetExpired(data)
            val hasGetOffSchedule = MiteTroReminderHelper.hasGetOffSchedule(data)
            val isPhotoRecorded = MiteTroWidgetUtils.isPhotoRecorded(data)
            AppLog.info(TAG, "needHideSubTitle\n" +
                    "isParkEnd          =$isParkEnd, \n" +
                    "isExposeCompleted  =$isExposeCompleted, \n" +
                    "hasGetOffSchedule  =$hasGetOffSchedule, \n" +
                    "isRecorded         =$isPhotoRecorded")

            return TextUtils.equals(actionStatus, "PARK_START") && hasGetOffSchedule
                    || TextUtils.equals(actionStatus, "PARK_END")
                    || TextUtils.equals(actionStatus, "RECORD_AND_NO_POSITION")
                    || TextUtils.equals(actionStatus, "RECORD_AND_POSITION")
                    || isParkEnd || isExposeCompleted || isPhotoRecorded
        }
    }

    /**
     * Always true; every click binding in this class passes it as the clickable flag to
     * setClickPendingIntent.
     */
    val isClickable: Boolean = true

    /**
     * Takes no action status and computes its own flags. As a result, an expired card that has a
     * photo still shows elapsed time here, even though getActionStatus reports it as PARK_END. An
     * ended card, or an expired card without a photo, shows the has-stop text.
     */
    fun setTitle(data: MiteTroReminderWidgetData) {
        val isPhotoRecorded = MiteTroWidgetUtils.isPhotoRecorded(data)
        val cardId = data.cardId

        AppLog.info("ZalneZa_MiteTroStore", "isParkEnd intentUniqueId=$cardId")
        val isParkEnd = PreferenceUtils.preferences.getBoolean("park_end_$cardId", false)
        val isWidgetExpired = MiteTroWidgetUtils.isWidgetExpired(data)
        AppLog.info("MiteTroReminderWidgetHelper", "getTitle\n" +
                "isRecorded        =$isPhotoRecorded\n" +
                "isParkEnded       =$isParkEnd\n" +
                "isExposeCompleted =$isWidgetExpired")
        val title: String = if (isParkEnd) {
            PAApplication.instance.getString(R.string.pa_widget_park_asst_has_stop)
        } else if (!isPhotoRecorded && isWidgetExpired) {
            PAApplication.instance.getString(R.string.pa_widget_park_asst_has_stop)
        } else {
            val currentTime = System.currentTimeMillis()
            val beginTime = data.beginTime
            val diffTime = currentTime - beginTime
            // These formatted strings feed only the log line below.
            val currentTimeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(Date(currentTime))
            val beginTimeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(Date(beginTime))
            AppLog.info("MiteTroReminderWidgetHelper", "getTitle currentTime=$currentTimeStr, beginTime=$beginTimeStr")
            AppLog.info("MiteTroReminderWidgetHelper", "getTitle diffTime[$diffTime] < TimeUtils.ONE_MINUTE_IN_MILLIONS[60000]=${diffTime < 60000L}")
            // Elapsed-time buckets in milliseconds: under one minute, including negative diffs,
            // shows the plain parked text. Up to and including one hour shows whole minutes, up to
            // and including one day shows hours with optional minutes, and beyond that days with
            // optional hours. Example: 59999 gives parked; 3600000 gives the minute template with
            // 60, because the hour bound is inclusive.
            if (diffTime < 60000L) {
                PAApplication.instance.getString(R.string.pa_widget_park_asst_parked)
            } else if (diffTime <= 3600000L) {
                StringUtils.getFormattedStringArgs(R.string.pa_widget_park_asst_parked_time_minute_template, diffTime / 60000L)
            } else if (diffTime <= 86400000L) {
                // h is whole hours and min is the leftover milliseconds, not minutes. Example:
                // 5400000 gives h=1 and min=1800000, so the hour-minute template gets 1 and 30.
                // 3600001 leaves min=1, under a minute, so only the hour template with 1 is used.
                // 86400000 gives h=24 and min=0.
                val h = diffTime / 3600000L
                val min = diffTime - 3600000L * h
                if (min < 60000L) {
                    StringUtils.getFormattedStringArgs(R.string.pa_widget_park_asst_parked_time_hour_template, h)
                } else {
                    StringUtils.getFormattedStringArgs(R.string.pa_widget_park_asst_parked_time_hour_minute_template, h, min / 60000L)
                }
            } else {
                // d is whole days and h is the leftover milliseconds. Example: 90000000 gives d=1
                // and h=3600000, which reaches the one-hour threshold, so the day-hour template
                // gets 1 and 1. 87000000 leaves 600000, so only the day template with 1 is used.
                val d = diffTime / 86400000L
                val h = diffTime - 86400000L * d
                if (h < 3600000L) {
                    StringUtils.getFormattedStringArgs(R.string.pa_widget_park_asst_parked_time_day_template, d)
                } else {
                    StringUtils.getFormattedStringArgs(R.string.pa_widget_park_asst_parked_time_day_hour_template, d, h / 3600000L)
                }
            }
        }

        AppLog.info(TAG, "setTitle title=$title")
        setTextViewText(R.id.title, title)
    }

    /**
     * The subtitle has three rows: loading, location and fail. This method either hides all three,
     * shows the location row with the parsed address, or hands off to showSubTitleFail; it never
     * makes the loading row visible.
     */
    fun setSubTitle(widgetId: Int, data: MiteTroReminderWidgetData, actionStatus: String) {
        AppLog.info(TAG, "setSubTitle widgetId=$widgetId, actionStatus=$actionStatus")
        val needHideSubTitle = needHideSubTitle(data, actionStatus)
        AppLog.info(TAG, "setSubTitle needHideSubTitle=$needHideSubTitle")
        // All three rows are set to GONE so that no row left from an earlier render stays on
        // screen.
        if (needHideSubTitle) {
            AppLog.info("MiteTroReminderWidgetHelper", "hideSubTitle")
            setViewVisibility(R.id.park_asst_subtitle_loading_ll, View.GONE)
            setViewVisibility(R.id.park_asst_subtitle_location_ll, View.GONE)
            setViewVisibility(R.id.park_asst_subtitle_fail_ll, View.GONE)
        } else {
            AppLog.info(TAG, "getDorvovexLocation parkingStatusData=${data.location}")
            // The location field holds ParkingStatusData as JSON. A null result, or a non-positive
            // latitude or longitude, is handled below as no position.
            val parkingStatusData = JsonUtils.GSON.fromJson(data.location, ParkingStatusData::class.java)
            AppLog.info(TAG, "getDorvovexLocation parkingStatusData=$parkingStatusData")

            val isParkingStatusDataEmpty =
                parkingStatusData == null || parkingStatusData.latitude <= 0 || parkingStatusData.longitude <= 0
            if (isParkingStatusDataEmpty) {
                AppLog.error(TAG, "getDorvovexLocation failed parkingStatusData is null")
                // showSubTitleFail recomputes the status and hide decision from the data itself
                // and ignores the actionStatus passed here.
                showSubTitleFail(widgetId, data)
            } else {
                val description = parkingStatusData.address.description
                // With valid coordinates but an empty description nothing changes, so the three
                // rows keep whatever visibility an earlier render left.
                if (!TextUtils.isEmpty(description)) {
                    AppLog.info(TAG, "setSubTitle location not empty")
                    setViewVisibility(R.id.park_asst_subtitle_loading_ll, View.GONE)
                    setViewVisibility(R.id.park_asst_subtitle_location_ll, View.VISIBLE)
                    setViewVisibility(R.id.park_asst_subtitle_fail_ll, View.GONE)
                    setTextViewText(R.id.park_asst_location_tv, description)
                }
            }
        }
    }

    /**
     * For PARK_END the background gets a broadcast to SmallMiteTroWidgetProvider with the fixed
     * request code 2000 instead of the widget's click action 5012. bg_img is shown only in that
     * state.
     */
    fun setBackground(widgetId: Int, data: MiteTroReminderWidgetData, actionStatus: String) {
        AppLog.info(TAG, "setBackground actionStatus=$actionStatus, widgetId=$widgetId")
        // bg_img is made visible here, while its drawable is set in setParkEndView, so PARK_END
        // needs both calls for the stop background to appear.
        if (actionStatus == "PARK_END") {
            setViewVisibility(R.id.bg_img, View.VISIBLE)
            val parkEndModeIntent = Intent()
            parkEndModeIntent.setClass(PAApplication.instance, SmallMiteTroWidgetProvider::class.java)
            // FLAG_IMMUTABLE keeps the receiver of the PendingIntent from altering it, and
            // FLAG_UPDATE_CURRENT makes an existing match with the same request code and intent
            // take the new extras.
            val parkEndModePendingIntent = PendingIntent.getBroadcast(
                PAApplication.instance,
                2000, parkEndModeIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            setPendingIntentTemplate(android.R.id.background, parkEndModePendingIntent)
        } else {
            setViewVisibility(R.id.bg_img, View.GONE)
            setClickPendingIntent(widgetId, android.R.id.background, 5012, true, data.instanceId)
        }

        if (TextUtils.equals(actionStatus, "PARK_END")) {
            AppLog.info(TAG, "setBackground none click action")
            val parkEndModeIntent = Intent()
            parkEndModeIntent.setClass(PAApplication.instance, SmallMiteTroWidgetProvider::class.java)
            val parkEndModePendingIntent = PendingIntent.getBroadcast(
                PAApplication.instance,
                2000, parkEndModeIntent,
                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
            )
            setPendingIntentTemplate(android.R.id.background, parkEndModePendingIntent)
        } else {
            AppLog.info(TAG, "setBackground set click action")
            setClickPendingIntent(widgetId, android.R.id.background, 5012, true, data.instanceId)
        }
    }

    /**
     * The car placeholder is shown only for PARK_START, NO_RECORD_AND_NO_POSITION, and any string
     * outside the six known statuses; the four statuses listed below hide it.
     */
    fun setPlaceHolderImage(data: MiteTroReminderWidgetData, actionStatus: String) {
        val needHidePlaceHolder = TextUtils.equals(actionStatus, "RECORD_AND_POSITION") ||
                TextUtils.equals(actionStatus, "NO_RECORD_AND_POSITION")                ||
                TextUtils.equals(actionStatus, "RECORD_AND_NO_POSITION")                ||
                TextUtils.equals(actionStatus, "PARK_END")

        AppLog.info(TAG, "setPlaceHolderImage actionStatus=$actionStatus, needHidePlaceHolder=$needHidePlaceHolder")
        if (needHidePlaceHolder) {
            setViewVisibility(R.id.bg_img_car_2x2, View.GONE)
        } else {
            setViewVisibility(R.id.bg_img_car_2x2, View.VISIBLE)
            setImageViewResource(R.id.bg_img_car_2x2, R.drawable.pa_widget_park_asst_get_off_car)
        }
    }

    /**
     * Dispatches each known status to one layout method. An unknown string only logs, leaving the
     * action groups and the bg_img drawable as an earlier render left them.
     */
    fun setActionView(widgetId: Int, data: MiteTroReminderWidgetData, actionStatus: String) {
        AppLog.info(TAG, "setActionView actionStatus=$actionStatus, widgetId=$widgetId")

        when (actionStatus) {
            "PARK_START" -> {
                setParkStartRecordView(data, widgetId)
            }
            "NO_RECORD_AND_POSITION" -> {
                setNoPhotoPositionView(data, widgetId)
            }
            "RECORD_AND_POSITION" -> {
                setPhotoPositionView(data, widgetId)
            }
            "RECORD_AND_NO_POSITION" -> {
                setPhotoNoPositionView(widgetId, data)
            }
            "NO_RECORD_AND_NO_POSITION" -> {
                setNoPhotoNoPositionView(data, widgetId)
            }
            "PARK_END" -> {
                setParkEndView()
            }
            else ->  {
                AppLog.info(TAG, "setActionView failed unknown actionStatus = $actionStatus")
            }
        }
    }

    /**
     * Hides all five action groups and sets the stop drawable on bg_img; whether bg_img is visible
     * is decided in setBackground, not here.
     */
    private fun setParkEndView() {
        setViewVisibility(R.id.park_asst_start_record_fl, View.GONE)
        setViewVisibility(R.id.park_asst_record_and_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_no_record_and_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_record_and_no_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_no_record_and_no_position_ll, View.GONE)
        setImageViewResource(R.id.bg_img, R.drawable.pa_widget_park_asst_stop_bg)
    }

    /**
     * Shows only the end-park button, for a card with neither photo nor location.
     */
    private fun setNoPhotoNoPositionView(data: MiteTroReminderWidgetData, widgetId: Int) {
        val clickable = isClickable
        setViewVisibility(R.id.park_asst_start_record_fl, View.GONE)
        setViewVisibility(R.id.park_asst_record_and_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_no_record_and_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_record_and_no_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_no_record_and_no_position_ll, View.VISIBLE)
        setTextColor(
            R.id.park_asst_no_record_and_no_position_end_park_tv,
            PAApplication.instance.getColor(R.color.pa_widget_park_asst_btn_text_color)
        )

        // 结束停车请求码在 5071~5120 之间循环递增
        val lastRequestCode = PreferenceUtils.preferences.getInt("key_request_code_end_park", 5071)
        // The stored value is the last code handed out and defaults to 5071 when absent, so the
        // first code issued is 5072. A stored 5119 yields and stores 5120, and the next call then
        // wraps to 5071. So 5071 is issued only after a wrap.
        val endRequestCode: Int
        if (lastRequestCode >= 5120) {
            // On wrap the counter is reset and 5071 is used as is, without the increment.
            DataStoreWriter.putInt("key_request_code_end_park", 5071)
            endRequestCode = 5071
        } else {
            endRequestCode = lastRequestCode + 1
            DataStoreWriter.putInt("key_request_code_end_park", endRequestCode)
            AppLog.info("MiteTroReminderWidgetHelper", "getMiteTroRequestCode requestCode=$endRequestCode")
        }
        AppLog.info("MiteTroReminderWidgetHelper", "getMiteTroEndParkRequestCode requestCode=$endRequestCode")
        setClickPendingIntent(widgetId, R.id.park_asst_no_record_and_no_position_end_park_rl, endRequestCode, clickable, data.instanceId)
    }

    /**
     * The end-park code here comes from MiteTroWidgetUtils.nextRequestCode with the same 5071 and
     * 5120 bounds and the same preference key that setNoPhotoNoPositionView and
     * setNoPhotoPositionView update inline.
     */
    private fun setPhotoNoPositionView(widgetId: Int, data: MiteTroReminderWidgetData) {
        val clickable = isClickable
        setViewVisibility(R.id.park_asst_start_record_fl, View.GONE)
        setViewVisibility(R.id.park_asst_record_and_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_no_record_and_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_record_and_no_position_ll, View.VISIBLE)
        setViewVisibility(R.id.park_asst_no_record_and_no_position_ll, View.GONE)

        MiteTroWidgetUtils.setBackgroundTint(
            this@MiteTroReminderRemoteView, R.id.park_asst_photo_record_and_no_position_end_park_ll,
            R.color.pa_widget_park_asst_bg_btn_new
        )

        // 有照片，无位置，添加照片
        setClickPendingIntent(widgetId, R.id.park_asst_photo_record_and_no_position_space_photo_ll, 5004, clickable, data.instanceId)
        // 有照片，无位置，结束停车
        val endRequestCode = MiteTroWidgetUtils.nextRequestCode(5071, 5120, "key_request_code_end_park")
        AppLog.info("MiteTroReminderWidgetHelper", "getMiteTroEndParkRequestCode requestCode=$endRequestCode")
        setClickPendingIntent(widgetId, R.id.park_asst_photo_record_and_no_position_end_park_ll, endRequestCode, clickable, data.instanceId)
    }

    /**
     * Photo and location both present: shows find-car, end-park and edit. Edit and the content
     * text both bind code 5004, find-car binds 5002, and end-park takes the next code in the 5071
     * to 5120 range.
     */
    private fun setPhotoPositionView(data: MiteTroReminderWidgetData, widgetId: Int) {
        val clickable = isClickable
        setViewVisibility(R.id.park_asst_start_record_fl, View.GONE)
        setViewVisibility(R.id.park_asst_record_and_position_ll, View.VISIBLE)
        setViewVisibility(R.id.park_asst_no_record_and_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_record_and_no_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_no_record_and_no_position_ll, View.GONE)

        setViewVisibility(R.id.park_asst_record_and_position_find_car_ll, View.VISIBLE)
        setViewVisibility(R.id.park_asst_record_and_position_end_park_ll, View.VISIBLE)
        setViewVisibility(R.id.park_asst_record_and_position_edit_ll, View.VISIBLE)

        // The content text shows the go-to-photo string and, at the end of this method, is bound
        // to the same code as edit.
        setTextViewText(R.id.park_asst_record_and_position_content_tv, PAApplication.instance.getString(R.string.pa_widget_park_asst_go_to_photo))
        MiteTroWidgetUtils.setBackgroundTint(
            this@MiteTroReminderRemoteView, R.id.park_asst_record_and_position_edit_ll,
            R.color.pa_widget_park_asst_FFFFFF_313132
        )
        setTextColor(R.id.park_asst_record_and_position_find_car_tv, PAApplication.instance.getColor(R.color.pa_widget_park_asst_text_color_blue))
        setTextColor(R.id.park_asst_record_and_position_end_park_tv, PAApplication.instance.getColor(R.color.pa_widget_park_asst_text_color_blue))

        setClickPendingIntent(widgetId, R.id.park_asst_record_and_position_edit_ll, 5004, clickable, data.instanceId)
        setClickPendingIntent(widgetId, R.id.park_asst_record_and_position_find_car_ll, 5002, clickable, data.instanceId)

        val endRequestCode = MiteTroWidgetUtils.nextRequestCode(5071, 5120, "key_request_code_end_park")
        AppLog.info("MiteTroReminderWidgetHelper", "getMiteTroEndParkRequestCode requestCode=$endRequestCode")
        setClickPendingIntent(widgetId, R.id.park_asst_record_and_position_end_park_ll, endRequestCode, clickable, data.instanceId)
        setClickPendingIntent(widgetId, R.id.park_asst_record_and_position_content_tv, 5004, clickable, data.instanceId)
    }

    /**
     * Location without a photo: find-car binds code 5002, and end-park uses the same inline 5071
     * to 5120 counter as setNoPhotoNoPositionView, reading and writing the same
     * key_request_code_end_park key.
     */
    private fun setNoPhotoPositionView(data: MiteTroReminderWidgetData, widgetId: Int) {
        val clickable = isClickable
        setViewVisibility(R.id.park_asst_start_record_fl, View.GONE)
        setViewVisibility(R.id.park_asst_record_and_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_no_record_and_position_ll, View.VISIBLE)
        setViewVisibility(R.id.park_asst_record_and_no_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_no_record_and_no_position_ll, View.GONE)

        setTextColor(
            R.id.park_asst_no_record_and_position_find_car_tv,
            PAApplication.instance.getColor(R.color.pa_widget_park_asst_text_color_blue)
        )
        setTextColor(
            R.id.park_asst_no_record_and_position_end_park_tv,
            PAApplication.instance.getColor(R.color.pa_widget_park_asst_text_color_blue)
        )

        setClickPendingIntent(widgetId, R.id.park_asst_no_record_and_position_find_car_ll, 5002, clickable, data.instanceId)
        // 结束停车请求码在 5071~5120 之间循环递增
        val lastRequestCode = PreferenceUtils.preferences.getInt("key_request_code_end_park", 5071)
        val endRequestCode: Int
        // Same wrap rule as in setNoPhotoNoPositionView: a stored 5120 resets to 5071.
        if (lastRequestCode >= 5120) {
            DataStoreWriter.putInt("key_request_code_end_park", 5071)
            endRequestCode = 5071
        } else {
            endRequestCode = lastRequestCode + 1
            DataStoreWriter.putInt("key_request_code_end_park", endRequestCode)
            AppLog.info("MiteTroReminderWidgetHelper", "getMiteTroRequestCode requestCode=$endRequestCode")
        }
        AppLog.info("MiteTroReminderWidgetHelper", "getMiteTroEndParkRequestCode requestCode=$endRequestCode")
        setClickPendingIntent(widgetId, R.id.park_asst_no_record_and_position_end_park_ll, endRequestCode, clickable, data.instanceId)
    }

    /**
     * Shows either a plain photo button or, when a get-off schedule exists, a reminder card
     * together with a photo button. In both variants the photo button's code comes from the 5021
     * to 5070 counter.
     */
    private fun setParkStartRecordView(data: MiteTroReminderWidgetData, widgetId: Int) {
        val clickable = isClickable
        setViewVisibility(R.id.park_asst_start_record_fl, View.VISIBLE)
        setViewVisibility(R.id.park_asst_record_and_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_no_record_and_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_record_and_no_position_ll, View.GONE)
        setViewVisibility(R.id.park_asst_no_record_and_no_position_ll, View.GONE)

        // This is the same schedule check needHideSubTitle applies to PARK_START, so whenever the
        // reminder card appears here, the subtitle is hidden.
        val hasGetOffSchedule = MiteTroReminderHelper.hasGetOffSchedule(data)
        AppLog.info("MiteTroReminderWidgetHelper", "setParkStartRecordView hasGetOffSchedule=$hasGetOffSchedule, widgetId=$widgetId")
        if (!hasGetOffSchedule) {
            setViewVisibility(R.id.park_asst_start_record_ll, View.VISIBLE)
            setViewVisibility(R.id.park_asst_start_record_and_reminder_ll, View.GONE)
            setViewVisibility(R.id.park_asst_start_photo_record_ll, View.VISIBLE)
            MiteTroWidgetUtils.setBackgroundTint(
                this@MiteTroReminderRemoteView, R.id.park_asst_start_photo_record_ll,
                R.color.pa_widget_park_asst_bg_btn_new
            )
            setTextColor(
                R.id.park_asst_start_photo_record_tv,
                PAApplication.instance.getColor(R.color.pa_widget_park_asst_btn_text_color)
            )

            val photoRequestCode = MiteTroWidgetUtils.nextRequestCode(5021, 5070, "key_request_code_photo_record")
            AppLog.info("MiteTroReminderWidgetHelper", "getMiteTroPhotoRecordRequestCode requestCode=$photoRequestCode")
            // 照片信息卡点击进行拍照
            setClickPendingIntent(widgetId, R.id.park_asst_start_photo_record_ll, photoRequestCode, clickable, data.instanceId)
        } else {
            // An empty reminder from the helper is taken as a finished schedule, and the last
            // non-empty reminder stored for this card id is shown instead. Each non-empty reminder
            // overwrites that stored copy; if none was ever stored, the fallback is the empty
            // default.
            var getOffReminderContent = MiteTroReminderHelper.getGetOffReminderContent(data.scheduleContent)
            val isGetOffScheduleDone = TextUtils.isEmpty(getOffReminderContent)
            AppLog.info("MiteTroReminderWidgetHelper", "setParkStartRecordView isGetOffScheduleDone=$isGetOffScheduleDone")
            if (isGetOffScheduleDone) {
                val lastRemindContentKey = "Park_asst_get_off_last_reminder_${data.cardId}"
                getOffReminderContent = PreferenceUtils.preferences.getString(lastRemindContentKey, "")
            } else {
                DataStoreWriter.putString("Park_asst_get_off_last_reminder_" + data.cardId, getOffReminderContent)
            }

            setViewVisibility(R.id.park_asst_start_record_ll, View.GONE)
            setViewVisibility(R.id.park_asst_start_record_and_reminder_ll, View.VISIBLE)
            setViewVisibility(R.id.park_asst_start_photo_record_and_reminder_ll, View.VISIBLE)

            // The plain text is set first; doneStatus 1 below replaces it with a struck-through
            // copy of the same text.
            setTextViewText(R.id.park_asst_start_get_off_reminder_tv, getOffReminderContent)
            MiteTroWidgetUtils.setBackgroundTint(
                this@MiteTroReminderRemoteView, R.id.park_asst_start_photo_record_and_reminder_ll,
                R.color.pa_widget_park_asst_bg_btn_new
            )
            setTextColor(
                R.id.park_asst_start_photo_record_and_reminder_tv,
                PAApplication.instance.getColor(R.color.pa_widget_park_asst_btn_text_color)
            )

            // Strikethrough is applied to the same text chosen above, including the fallback
            // text.
            val content = getOffReminderContent ?: ""
            AppLog.info("MiteTroReminderWidgetHelper", "setStartRecordReminderDoneView doneStatus=${data.doneStatus}")
            // doneStatus 1 strikes the text and shows a selected checkbox. 2 hides the text and
            // the checkbox and shows the finish text. Any other value shows an unselected checkbox
            // bound to the 5171 to 5220 counter. Only that last case binds the checkbox through
            // setClickPendingIntent; 1 and 2 call bindGetOffPendingIntent instead.
            when (data.doneStatus) {
                // 用户标记已完成
                1 -> {
                    val spannableString = SpannableString(content)
                    // The span covers the whole string, from 0 to content.length, so an empty
                    // fallback gets an empty span range.
                    spannableString.setSpan(StrikethroughSpan(), 0, content.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                    setTextViewText(R.id.park_asst_start_get_off_reminder_tv, spannableString)

                    setImageViewResource(R.id.park_asst_start_get_off_reminder_finish_rl, R.drawable.pa_widget_park_asst_selected_checkbox)
                    setViewVisibility(R.id.park_asst_start_get_off_reminder_tv, View.VISIBLE)
                    setViewVisibility(R.id.park_asst_start_get_off_reminder_finish_tv, View.GONE)
                    setViewVisibility(R.id.park_asst_start_get_off_reminder_finish_rl, View.VISIBLE)

                    MiteTroReminderHelper.bindGetOffPendingIntent(this@MiteTroReminderRemoteView)
                }
                2 -> {
                    setViewVisibility(R.id.park_asst_start_get_off_reminder_tv, View.GONE)
                    setViewVisibility(R.id.park_asst_start_get_off_reminder_finish_tv, View.VISIBLE)
                    setViewVisibility(R.id.park_asst_start_get_off_reminder_finish_rl, View.GONE)

                    MiteTroReminderHelper.bindGetOffPendingIntent(this@MiteTroReminderRemoteView)
                }
                else -> {
                    setImageViewResource(R.id.park_asst_start_get_off_reminder_finish_rl, R.drawable.pa_widget_park_asst_unselect_checkbox)
                    setViewVisibility(R.id.park_asst_start_get_off_reminder_tv, View.VISIBLE)
                    setViewVisibility(R.id.park_asst_start_get_off_reminder_finish_tv, View.GONE)
                    setViewVisibility(R.id.park_asst_start_get_off_reminder_finish_rl, View.VISIBLE)

                    val reminderFinishRequestCode = MiteTroWidgetUtils.nextRequestCode(5171, 5220, "key_request_code_reminder_finish")
                    AppLog.info("MiteTroReminderWidgetHelper", "getMiteTroReminderFinishDoneRequestCode requestCode=$reminderFinishRequestCode")
                    setClickPendingIntent(widgetId, R.id.park_asst_start_get_off_reminder_finish_rl, reminderFinishRequestCode, clickable, data.instanceId)
                }
            }

            // 落车小贴士信息卡点击
            setClickPendingIntent(widgetId, R.id.park_asst_start_get_off_reminder_ll, 5007, clickable, data.instanceId)

            val photoRequestCode = MiteTroWidgetUtils.nextRequestCode(5021, 5070, "key_request_code_photo_record")
            AppLog.info("MiteTroReminderWidgetHelper", "getMiteTroPhotoRecordRequestCode requestCode=$photoRequestCode")
            // 有落车小贴士时点击拍照
            setClickPendingIntent(widgetId, R.id.park_asst_start_photo_record_and_reminder_ll, photoRequestCode, clickable, data.instanceId)
        }
    }

    /**
     * Runs its own hide check with a freshly computed status. Otherwise it shows the fail row and
     * picks the message by precedence: missing foreground or background location permission, then
     * no GPS provider, then a fetch in progress, then fetch failure. Each branch that sets
     * consumed also forces the plain start-record row visible and the reminder row gone, which
     * overrides setParkStartRecordView if this runs after it.
     */
    fun showSubTitleFail(widgetId: Int, widgetData: MiteTroReminderWidgetData) {
        if (needHideSubTitle(widgetData, getActionStatus(widgetData))) {
            AppLog.info("MiteTroReminderWidgetHelper", "hideSubTitle")
            setViewVisibility(R.id.park_asst_subtitle_loading_ll, View.GONE)
            setViewVisibility(R.id.park_asst_subtitle_location_ll, View.GONE)
            setViewVisibility(R.id.park_asst_subtitle_fail_ll, View.GONE)
            return
        }
        val clickable = isClickable
        setViewVisibility(R.id.park_asst_subtitle_loading_ll, View.GONE)
        setViewVisibility(R.id.park_asst_subtitle_location_ll, View.GONE)
        var consumed = false
        setViewVisibility(R.id.park_asst_subtitle_fail_ll, View.VISIBLE)

        val hasFrontLocationPermission = widgetData.hasFrontLocationPermission
        val hasBackgroundLocationPermission = widgetData.hasBackgroundLocationPermission
        val hasGpsProvider = widgetData.hasGpsProviderBoolean
        AppLog.info("MiteTroReminderWidgetHelper", "showSubTitleFail\n" +
                "hasFrontLocationPermission      =$hasFrontLocationPermission\n" +
                "hasBackgroundLocationPermission =$hasBackgroundLocationPermission\n" +
                "hasGpsProvider                  =$hasGpsProvider")

        // 依次检查定位权限、定位服务与定位状态，展示对应的失败提示
        if (hasFrontLocationPermission && hasBackgroundLocationPermission) {
            if (hasGpsProvider) {
                val appErrorReason = ""
                if (TextUtils.isEmpty(appErrorReason)) {
                    AppLog.info("MiteTroReminderWidgetHelper", "showSubTitleFail location is empty")
                    val fetchPositionKey = "Park_asst_fetch_position_${widgetData.cardId}"
                    // The per-card fetch flag defaults to false. While it is true, the fail row
                    // shows the positioning text, the icon is hidden, and no click is bound here.
                    val isFetchPosition = PreferenceUtils.preferences.getBoolean(fetchPositionKey, false)
                    AppLog.info("MiteTroReminderWidgetHelper", "showSubTitleFail isFetchPosition=$isFetchPosition")
                    if (isFetchPosition) {
                        setTextViewText(R.id.park_asst_fail_tv, PAApplication.instance.getString(R.string.pa_widget_park_asst_positioning))
                        setViewVisibility(R.id.park_asst_fail_iv, View.GONE)
                    } else {
                        setTextViewText(R.id.park_asst_fail_tv, PAApplication.instance.getString(R.string.pa_widget_park_asst_position_fetch_fail))
                        val beginTime = widgetData.beginTime
                        val currentTime = System.currentTimeMillis()

                        val beginTimeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(Date(beginTime))
                        val currentTimeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(Date(currentTime))
                        AppLog.info("MiteTroReminderWidgetHelper", "isFetchPositionTimeValid beginTime=$beginTime$beginTimeStr, currentTime=$currentTime$currentTimeStr")
                        // Because of abs, the window covers both directions. A beginTime two
                        // minutes ago, or up to three minutes ahead, is valid and gets a refresh
                        // icon bound to the 5121 to 5170 counter. Four minutes ago gives no icon,
                        // and the fail row instead gets the broadcast template with request code
                        // 2000, the same one setBackground uses for PARK_END.
                        val isFetchPositionTimeValid = abs(currentTime - beginTime) <= POSITION_FETCH_TIME_OUT
                        AppLog.info("MiteTroReminderWidgetHelper", "showSubTitleFail isFetchPositionTimeValid=$isFetchPositionTimeValid")
                        if (isFetchPositionTimeValid) {
                            setViewVisibility(R.id.park_asst_fail_iv, View.VISIBLE)
                            setImageViewResource(R.id.park_asst_fail_iv, R.drawable.pa_widget_park_asst_ic_refresh)

                            val sensorsDataMap = HashMap<String, String>()
                            sensorsDataMap["park_asst.message_id"] = widgetData.cardId
                            val fetchPositionRequestCode = MiteTroWidgetUtils.nextRequestCode(5121, 5170, "key_request_code_fetch_position")
                            AppLog.info("MiteTroReminderWidgetHelper", "getMiteTroFetchPositionRequestCode requestCode=$fetchPositionRequestCode")
                            setClickPendingIntent(widgetId, R.id.park_asst_subtitle_fail_ll, fetchPositionRequestCode, clickable, widgetData.instanceId)
                        } else {
                            setViewVisibility(R.id.park_asst_fail_iv, View.GONE)
                            // 超出可刷新时长，不再提供刷新入口
                            val parkEndModeIntent = Intent()
                            parkEndModeIntent.setClass(PAApplication.instance, SmallMiteTroWidgetProvider::class.java)
                            val parkEndModePendingIntent = PendingIntent.getBroadcast(
                                PAApplication.instance,
                                2000, parkEndModeIntent,
                                PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                            )
                            setPendingIntentTemplate(R.id.park_asst_subtitle_fail_ll, parkEndModePendingIntent)
                        }
                    }
                    consumed = true
                    setViewVisibility(R.id.park_asst_start_record_ll, View.VISIBLE)
                    setViewVisibility(R.id.park_asst_start_record_and_reminder_ll, View.GONE)
                }
            } else {
                setTextViewText(R.id.park_asst_fail_tv, PAApplication.instance.getString(R.string.pa_widget_park_asst_enable_location_service))
                setImageViewResource(R.id.park_asst_fail_iv, R.drawable.pa_widget_park_asst_ic_arrow)
                setViewVisibility(R.id.park_asst_fail_iv, View.VISIBLE)
                consumed = true
                setViewVisibility(R.id.park_asst_start_record_ll, View.VISIBLE)
                setViewVisibility(R.id.park_asst_start_record_and_reminder_ll, View.GONE)
            }
        } else {
            setTextViewText(R.id.park_asst_fail_tv, PAApplication.instance.getString(R.string.pa_widget_park_asst_enable_location_permission))
            setImageViewResource(R.id.park_asst_fail_iv, R.drawable.pa_widget_park_asst_ic_arrow)
            setViewVisibility(R.id.park_asst_fail_iv, View.VISIBLE)
            consumed = true
            setViewVisibility(R.id.park_asst_start_record_ll, View.VISIBLE)
            setViewVisibility(R.id.park_asst_start_record_and_reminder_ll, View.GONE)
        }


        AppLog.info(TAG, "setSubTitle showSubTitleFail consumed=$consumed")
        // consumed stays false only when no message branch ran; in that case all three subtitle
        // rows are hidden, undoing the fail row shown above.
        if (!consumed) {
            AppLog.info("MiteTroReminderWidgetHelper", "hideSubTitle")
            setViewVisibility(R.id.park_asst_subtitle_loading_ll, View.GONE)
            setViewVisibility(R.id.park_asst_subtitle_location_ll, View.GONE)
            setViewVisibility(R.id.park_asst_subtitle_fail_ll, View.GONE)
        }
    }

    /**
     * Does nothing; all content is written through the public setters.
     */
    override fun updateViews() {}
}
