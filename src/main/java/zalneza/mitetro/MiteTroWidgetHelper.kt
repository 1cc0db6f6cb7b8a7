/*
 * Small helpers for the reminder widget: a rotating request code kept in preferences, an age check
 * on the widget, a check that the camera was entered soon after the widget began, and a background
 * tint set through the remote view. Both time checks compare against beginTime in milliseconds.
 */
package zalneza.mitetro

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import androidx.annotation.ColorRes
import androidx.annotation.IdRes
import app.privacy.PreferenceStore
import com.miui.personalassistant.PAApplication
import com.miui.personalassistant.service.zalneza.park_asst.entity.MiteTroReminderWidgetData
import com.miui.personalassistant.service.zalneza.park_asst.widget.MiteTroReminderRemoteView
import com.miui.personalassistant.utils.AppLog
import torrolix.DataStoreWriter
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.abs

object MiteTroWidgetHelper {

    private const val TAG = "MiteTroReminderWidgetHelper"

    /**
     * Reads the stored code and raises it by one until it reaches maxCode, then wraps to
     * defaultCode. Example with default 100 and max 102: successive calls return 101, 102, 100,
     * 101.
     */
    fun nextRequestCode(defaultCode: Int, maxCode: Int, key: String): Int {
        var requestCode = PreferenceStore.prefs.getInt(key, defaultCode)
        if (requestCode >= maxCode) {
            DataStoreWriter.putInt(key, defaultCode)
            return defaultCode
        } else {
            requestCode++
            DataStoreWriter.putInt(key, requestCode)
            AppLog.info(TAG, "getMiteTroRequestCode requestCode=$requestCode")
            return requestCode
        }
    }


    fun isWidgetExpired(miteTroWidgetData: MiteTroReminderWidgetData): Boolean {
        // 604800000 ms is seven days, so a widget older than that is expired; exactly seven days
        // is not yet expired.
        return System.currentTimeMillis() - miteTroWidgetData.beginTime > 604800000L
    }

    fun isPhotoRecorded(miteTroWidgetData: MiteTroReminderWidgetData): Boolean {
        val beginTime = miteTroWidgetData.beginTime
        val lastCameraEnterTime = PreferenceStore.prefs.getLong("park_asst.camera.enter", 0)
        // Both formatted strings are used only in the log line below.
        val lastCameraEnteredTimeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
            .format(Date(lastCameraEnterTime))
        val widgetBeginTimeStr = SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS")
            .format(Date(beginTime))
        AppLog.info(
            "ZalneZa_MiteTroStore", "isPhotoRecorded lastCameraEnterTime=" +
                    "$lastCameraEnteredTimeStr, widgetBeginTime=$widgetBeginTimeStr"
        )

        // A camera entry at or before the widget's start never counts, and that includes the
        // default 0 when no entry was ever stored.
        if (lastCameraEnterTime <= beginTime) {
            AppLog.info("ZalneZa_MiteTroStore", "isPhotoRecorded false lastCameraEnterTime <= widgetBeginTime")
            return false
        }

        // The check above already ensures the entry is later, so abs changes nothing here. The
        // entry must fall under five minutes after beginTime: 4 minutes 59 seconds passes, 5
        // minutes fails.
        val isTimeValid = abs(lastCameraEnterTime - beginTime) < (5L * 60L * 1000L)
        AppLog.info("ZalneZa_MiteTroStore", "isPhotoRecorded isTimeValid=$isTimeValid")
        return isTimeValid
    }

    @SuppressLint("NewApi")
    fun setTintColor(view: MiteTroReminderRemoteView, @IdRes viewId: Int, @ColorRes colorId: Int) {
        // valueOf builds a list holding one color for every state.
        val colorStateList = ColorStateList.
        valueOf(PAApplication.sInstance.getColor(colorId))
        view.setColorStateList(viewId, "setBackgroundTintList", colorStateList)
    }
}
