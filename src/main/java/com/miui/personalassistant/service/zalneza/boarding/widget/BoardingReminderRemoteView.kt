/*
 * Builds the remote views for a 2x2 home-screen widget that shows one or two app launch buttons
 * and a schedule line with a checkbox. The caller fills the widget with setButtons and
 * setSchedule, and updateViews adds accessibility descriptions. getAppIcon turns a package name
 * into a bitmap for the buttons. It uses bundled images for three package names, renders the
 * installed app's icon otherwise, and falls back to a default image. Each click target gets a
 * PendingIntent through the base class, carrying doneStatus, a numeric code and a package name or
 * label.
 */
package com.miui.personalassistant.service.zalneza.boarding.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.util.Log
import android.view.View
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.R
import com.miui.personalassistant.picker.bean.AppInfo
import com.miui.personalassistant.service.zalneza.common.ui.BaseRemoteView
import com.miui.personalassistant.service.zalneza.schedule.entity.ScheduleReminderEvent
import com.miui.personalassistant.utils.AppLog

/***
 * 用于桌面上展示的2x2挂件，上面放一个或两个按钮
 *
 */
class BoardingReminderRemoteView(context: Context, packageName: String) :
    BaseRemoteView(context, packageName, R.layout.pa_widget_boarding_2x2) {
    /**
     * Passed as the clickable flag to every setClickPendingIntent call below.
     */
    val clickable = true
    val TAG = "ZalneZa_SmallBoardingReminderWidgetProvider"
    /**
     * Only sets content descriptions for the navigate button and the checkbox; images and text
     * come from setButtons and setSchedule.
     */
    override fun updateViews() {
       setContentDescription(R.id.ivNavigate, context.getString(R.string.pa_widget_navigate_description))
       setContentDescription(R.id.cb, context.getString(R.string.pa_widget_accept_description))
    }

    /**
     * The three bundled icons are checked first, then the installed icon is drawn at a computed
     * size, and any failure or null name gives default_icon.
     */
    fun getAppIcon(context: Context, appPackageName: String?): Bitmap {
        AppLog.info(TAG, "getAppIcon pkgName = $appPackageName")
        if ("com.autonavi.minimap" == appPackageName) {
            return (context.getDrawable(R.drawable.gaode_icon) as BitmapDrawable).bitmap
        } else if ("com.tencent.qqmusic" == appPackageName) {
            return (context.getDrawable(R.drawable.qq_music_icon) as BitmapDrawable).bitmap
        } else if ("com.ximalaya.ting.android" == appPackageName) {
            return (context.getDrawable(R.drawable.ximalaya_icon) as BitmapDrawable).bitmap
        }
        if (null != appPackageName) {
            try {
                val drawable = context.packageManager.getApplicationIcon(appPackageName)

                val displayMetrics = context.resources.displayMetrics
                // The size comes from the shorter screen side, so rotation does not change it. For
                // example, 1080x2400 gives 1080 / 4 / 1.7 ≈ 158.8, truncated to 158 px square.
                val appIconSize = if (displayMetrics.widthPixels > displayMetrics.heightPixels) {
                    (displayMetrics.heightPixels / 4f / 1.7f).toInt()
                } else {
                    (displayMetrics.widthPixels / 4f / 1.7f).toInt()
                }

                val newBitmap: Bitmap = Bitmap.createBitmap(
                    appIconSize, appIconSize,
                    if (drawable.opacity != PixelFormat.OPAQUE) {
                        Bitmap.Config.ARGB_8888
                    } else {
                        Bitmap.Config.RGB_565
                    }
                )
                val canvas: Canvas = Canvas(newBitmap)
                // Without bounds the drawable would not be scaled into the square bitmap.
                drawable.setBounds(0, 0, appIconSize, appIconSize)
                drawable.draw(canvas)

                return newBitmap
            } catch (e: Exception) {
                // Failures such as an uninstalled package are only logged, and execution falls
                // through to the default icon.
                Log.e("ERROR", "error = " + e.message)
            }
        }
        return (context.getDrawable(R.drawable.default_icon) as BitmapDrawable).bitmap
    }

    fun setButtons(doneStatus: Int, travelEvents: ArrayList<AppInfo>?) {
        // With a null or empty list the widget's button views are left exactly as they were.
        if (travelEvents.isNullOrEmpty()) {
            AppLog.error(TAG, "setButton list is null or empty")
            return
        }

        // A size of 1 uses the single-button layout. Every other size reads indexes 0 and 1, so it
        // needs at least two entries, and any entries after the second are ignored.
        when (travelEvents.size) {
            1 -> {
                //只要一个按钮的话
                AppLog.info(TAG, "list.size = 1")
                val boardingLastAppInfo = travelEvents.get(0)

                setViewVisibility(R.id.llCar, View.VISIBLE)
                setViewVisibility(R.id.llOne, View.GONE)

                // When appName equals this literal, the bundled map image is used and the literal
                // itself is passed as the click payload instead of a package name.
                if ("导航" == boardingLastAppInfo.appName) {
                    setImageViewResource(R.id.ivNavigate, R.drawable.pa_boarding_map)
                    val map = "导航"
                    // 1705 is used only for the single button; the two-button layout uses 1703 and
                    // 1704, so each button has its own code.
                    setClickPendingIntent(doneStatus, R.id.ivNavigate, 1705, clickable, map)
                } else {
                    setImageViewBitmap(R.id.ivNavigate, getAppIcon(context, boardingLastAppInfo.packageName))
                    val packageName = boardingLastAppInfo.packageName
                    setClickPendingIntent(doneStatus, R.id.ivNavigate, 1705, clickable, packageName)
                }
            }
            else -> {
                AppLog.info(TAG, "list.size >= 1")
                setViewVisibility(R.id.llCar, View.GONE)
                setViewVisibility(R.id.llOne, View.VISIBLE)

                val boardingLastAppInfo1 = travelEvents.get(0)
                setImageViewBitmap(R.id.ivOne, getAppIcon(context, boardingLastAppInfo1.packageName))
                setTextViewText(R.id.tvOne, boardingLastAppInfo1.appName)
                val modelPackageName1 = boardingLastAppInfo1.packageName
                setClickPendingIntent(doneStatus, R.id.llBtnOne, 1703, clickable, modelPackageName1)

                val boardingLastAppInfo2 = travelEvents.get(1)
                setImageViewBitmap(R.id.ivTwo, getAppIcon(context, boardingLastAppInfo2.packageName))
                setTextViewText(R.id.tvTwo, boardingLastAppInfo2.appName)
                val packageName2 = boardingLastAppInfo2.packageName
                setClickPendingIntent(doneStatus, R.id.llBtnTwo, 1704, clickable, packageName2)
            }
        }
    }

    fun setSchedule(doneStatus: Int, eventItems: List<ScheduleReminderEvent>?) {
        if (eventItems.isNullOrEmpty()) {
            AppLog.error(TAG, "setSchedule eventItems is null or empty")
            return
        }
        // The row is shown for any non-empty list, even if every title is empty and the text ends
        // up blank.
        setViewVisibility(R.id.rlSchedule, View.VISIBLE)
        val titles = ArrayList<String>()
        eventItems.forEach { scheduleReminderEvent ->
            val title = scheduleReminderEvent.title
            // Empty titles are skipped, and each kept title loses the trailing suffix literal if
            // present.
            if (title.isNotEmpty()) {
                titles.add(title.removeSuffix("上车"))
            }
        }
        val count = titles.size
        val titleString = StringBuilder()
        // The separator goes only between items: titles A, B, C become "A、B、C", and a single title
        // has no separator.
        for (i in 0 until count) {
            val title = titles[i]
            if (i != count - 1) {
                titleString.append(title).append("、")
            } else {
                titleString.append(title)
            }
        }
        val mTitleStr: String = titleString.toString()
        AppLog.info(TAG, "setSchedule doneStatus = $doneStatus")
        // A doneStatus of 0 shows an unchecked box with plain text, 1 a checked box with
        // struck-through text, and 2 the clear message; any other value leaves these views
        // unchanged.
        if (doneStatus == 0) {
            setImageViewResource(
                R.id.cb,
                R.drawable.pa_widget_boarding_reminder_checkbox_unchecked
            )
            setTextViewText(R.id.tvSchedule, mTitleStr)

            setViewVisibility(R.id.tvSchedule, View.VISIBLE)
            setViewVisibility(R.id.tvScheduleClear, View.GONE)
        } else if (doneStatus == 1) {
            setImageViewResource(
                R.id.cb,
                R.drawable.pa_widget_boarding_reminder_checkbox_checked
            )
            val spannableString = SpannableString(mTitleStr)
            val strikethroughSpan = StrikethroughSpan()
            // The span covers the whole string; for an empty string the end is 0, giving an empty
            // span.
            spannableString.setSpan(
                strikethroughSpan,
                0,
                if (mTitleStr.isNotEmpty()) mTitleStr.length else 0,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
            )

            setViewVisibility(R.id.tvSchedule, View.VISIBLE)
            setViewVisibility(R.id.tvScheduleClear, View.GONE)

            setTextViewText(R.id.tvSchedule, spannableString)
        } else if (doneStatus == 2) {
            // The checkbox container and title are hidden, and only the clear-schedule text is
            // shown.
            setViewVisibility(R.id.flCB, View.GONE)
            setViewVisibility(R.id.tvSchedule, View.GONE)
            setViewVisibility(R.id.tvScheduleClear, View.VISIBLE)
            setTextViewText(
                R.id.tvScheduleClear,
                PAApplication.instance.getString(R.string.pa_widget_boarding_reminder_clear_schedule)
            )
        }
    }
}
