/*
 * Provides stateless helpers for the parking reminder widget: a rotating request-code counter kept
 * in preferences, time checks against the widget's beginTime, and a background-tint setter for its
 * remote view. nextRequestCode reads the counter from PreferenceUtils.sharedPreferences and writes
 * it through DataStoreWriter under the same key. isPhotoRecorded reads the timestamp that
 * TopActivityListener writes under "park_asst.camera.enter" and compares it with the widget's
 * start time.
 */
package mitetro.helper

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.widget.MiteTroReminderRemoteView
import com.miui.personalassistant.utils.AppLog
import com.miui.personalassistant.utils.PreferenceUtils
import prefs.DataStoreWriter
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

object MiteTroWidgetUtils {
    /**
     * 获取下一个 requestCode，达到 max 后回到 min
     */
    fun nextRequestCode(min: Int, max: Int, preferenceKey: String): Int {
        // A missing key counts as min, so the first call returns min + 1. For example, with min =
        // 1 and max = 3, calls return 2, 3, 1, 2, and so on. min comes back only on wrap-around,
        // and every result stays within [min, max].
        val oldCode: Int = PreferenceUtils.sharedPreferences.getInt(preferenceKey, min)
        if (oldCode >= max) {
            // 超出范围，从头开始
            DataStoreWriter.putInt(preferenceKey, min)
            return min
        }
        val newCode: Int = oldCode + 1
        DataStoreWriter.putInt(preferenceKey, newCode)
        AppLog.info("MiteTroReminderWidgetHelper", "getMiteTroRequestCode requestCode=" + newCode)
        return newCode
    }

    /**
     * 判断挂件开始后是否在有效时间内记录了进入相机的时间戳
     */
    fun isPhotoRecorded(miteTroWidgetData: MiteTroReminderWidgetData): Boolean {
        val widgetBeginTime = miteTroWidgetData.beginTime
        val lastCameraEnterTime = PreferenceUtils.sharedPreferences.getLong(
            "park_asst.camera.enter",
            0L
        )
        val formattedLastCameraEnterTime: String =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(Date(lastCameraEnterTime))
        val formattedWidgetBeginTime: String =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS").format(Date(widgetBeginTime))
        AppLog.info(
            "ZalneZa_MiteTroStore",
            "isPhotoRecorded lastCameraEnterTime=" + formattedLastCameraEnterTime + ", widgetBeginTime=" + formattedWidgetBeginTime
        )

        // A camera entry at or before the widget's start, including the default 0 when none was
        // ever recorded, does not count as a photo for this widget.
        if (lastCameraEnterTime <= widgetBeginTime) {
            AppLog.info("ZalneZa_MiteTroStore", "isPhotoRecorded false lastCameraEnterTime <= widgetBeginTime")
            return false
        }

        // 小于5分钟，大于0s
        val timeDifference: Long = abs(lastCameraEnterTime - widgetBeginTime)
        val isTimeValid: Boolean = (timeDifference < 300000L)
        AppLog.info("ZalneZa_MiteTroStore", "isPhotoRecorded isTimeValid=$isTimeValid")
        return isTimeValid
    }

    /**
     * 判断是否过期了（超过7天）
     */
    fun isWidgetExpired(miteTroWidgetData: MiteTroReminderWidgetData): Boolean {
        val now = System.currentTimeMillis()
        val beginTime = miteTroWidgetData.beginTime
        val timeDifference = now - beginTime
        // 604800000 ms is seven days. A beginTime in the future gives a negative difference, so
        // the widget is not counted as expired.
        return timeDifference > 604800000L
    }

    /**
     * 设置指定控件的背景着色
     */
    @SuppressLint("NewApi")
    fun setBackgroundTint(view: MiteTroReminderRemoteView, @IdRes id: Int, @ColorRes colorId: Int) {
        val context: Context = PAApplication.instance
        // Resolves the color once, from the application context, when this is called. Later theme
        // changes do not update the tint already sent.
        val color = context.getColor(colorId)
        val colorStateList: ColorStateList = ColorStateList.valueOf(color)
        // The method name is applied by reflection when the remote view is inflated, so it must
        // match a View setter that takes a ColorStateList.
        view.setColorStateList(id, "setBackgroundTintList", colorStateList)
    }
}
